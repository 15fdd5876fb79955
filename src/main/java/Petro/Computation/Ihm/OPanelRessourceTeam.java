/*
 * Builds a table and a line chart of the team targets of each named group. Only the "busy" targets
 * are kept, and each one gives one table row of three last values and one chart series. The series
 * plots every point of the STAT_TYPE3 result against its time, which is the same result whose last
 * value fills the middle column.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Util.Swing.Table.CvtDefaultTableModel;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetRessources;

import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Statistics of the teams of repairers: the time at least one repairer works, the repairers at work at the end and in the mean of the last interval; the repairers at work along the times.
 */
public class OPanelRessourceTeam extends OPanelStatResult
{
	public OPanelRessourceTeam(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetRessources>> targets)
	{
		super(ca, "DLG_COMPUTATION_TEAM_TITLE");
		CvtDefaultTableModel model = newModel(1, "DLG_COMPUTATION_TEAM_COMPONENT", "DLG_COMPUTATION_TEAM_BUSY_TIME", "DLG_COMPUTATION_TEAM_BUSY_END", "DLG_COMPUTATION_TEAM_BUSY_MEAN");
		XYSeriesCollection dataset = new XYSeriesCollection();
		for (Map.Entry<String, List<CATargetRessources>> e : targets.entrySet())
			for (CATargetRessources tgt : e.getValue())
			{
				// the costs of the team are shown with the costs
				if (!"busy".equals(tgt.getTargetType()))
					continue;
				// The map key labels the row, as the only string column (newModel(1, ...)). The
				// next three columns are the last values of STAT_TYPE1, STAT_TYPE3 and STAT_TYPE5.
				model.addRow(e.getKey(), last(ca, MocaComputeType.STAT_TYPE1, tgt), last(ca, MocaComputeType.STAT_TYPE3, tgt), last(ca, MocaComputeType.STAT_TYPE5, tgt));
				// Each kept target gives one series, named after its group.
				XYSeries series = new XYSeries(e.getKey());
				CAResult stat = ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
				// A missing result leaves an empty series, which is still added to the chart.
				// Points are cast to MocaCAPointTime so their time can be read as a double.
				for (int i = 0; stat != null && i < stat.size(); i++)
					series.add(((MocaCAPointTime) stat.get(i)).getTimeInDouble(), ((MocaCAPointTime) stat.get(i)).getValue());
				dataset.addSeries(series);
			}
		show(model, df, ChartFactory.createXYLineChart(ResPetro.getString("DLG_COMPUTATION_TEAM_BUSY_TIME_CHART"), null, null, dataset, PlotOrientation.VERTICAL, true, true, false));
	}
}
