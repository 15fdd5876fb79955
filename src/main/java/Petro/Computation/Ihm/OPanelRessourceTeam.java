package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Util.Export.Excel.XlsWriter;
import Cvt.Courbe.SimpleChartPanel;
import Util.Swing.Table.CvtDefaultTableModel;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetRessources;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;

import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Statistics of the teams of repairers: the time at least one repairer works, the repairers at work at the end and in the mean of the last interval; the repairers at work along the times.
 */
public class OPanelRessourceTeam extends CvtJPanel implements XLSExportable, OResultCompared
{
	private final MocaCaseAnalysisForVars _ca;
	private final CvtJXTableDigits _table;
	private final JFreeChart _chart;

	public OPanelRessourceTeam(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetRessources>> targets)
	{
		_ca = ca;
		CvtDefaultTableModel model = new CvtDefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}

			@Override
			public Class<?> getColumnClass(int column)
			{
				return column == 0 ? String.class : Double.class;
			}
		};
		String[] cols = { "DLG_COMPUTATION_TEAM_COMPONENT", "DLG_COMPUTATION_TEAM_BUSY_TIME", "DLG_COMPUTATION_TEAM_BUSY_END", "DLG_COMPUTATION_TEAM_BUSY_MEAN" };
		for (int c = 0; c < cols.length; c++)
			model.setColumn(c, ResPetro.getString(cols[c]), null);
		XYSeriesCollection dataset = new XYSeriesCollection();
		for (Map.Entry<String, List<CATargetRessources>> e : targets.entrySet())
			for (CATargetRessources tgt : e.getValue())
			{
				// the costs of the team are shown with the costs
				if (!"busy".equals(tgt.getTargetType()))
					continue;
				model.addRow(e.getKey(), last(ca, MocaComputeType.STAT_TYPE1, tgt), last(ca, MocaComputeType.STAT_TYPE3, tgt), last(ca, MocaComputeType.STAT_TYPE5, tgt));
				XYSeries series = new XYSeries(e.getKey());
				CAResult stat = ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
				for (int i = 0; stat != null && i < stat.size(); i++)
					series.add(((MocaCAPointTime) stat.get(i)).getTimeInDouble(), ((MocaCAPointTime) stat.get(i)).getValue());
				dataset.addSeries(series);
			}
		_table = new CvtJXTableDigits(df);
		_table.setModel(model);
		_chart = ChartFactory.createXYLineChart(ResPetro.getString("DLG_COMPUTATION_TEAM_BUSY_TIME_CHART"), null, null, dataset, PlotOrientation.VERTICAL, true, true, false);
		_chart.setBackgroundPaint(null);
		setLayout(new GridLayout(1, 2));
		add(new OJXTablePanelResult(this, _table, true));
		add(new SimpleChartPanel(_chart, true, true));
	}

	/** @return the last value of a statistic of the target, NaN without one */
	static double last(MocaCaseAnalysisForVars ca, MocaComputeType type, Object tgt)
	{
		CAResult stat = (tgt == null) ? null : ca.getCAResult(100, type, tgt);
		return stat == null || stat.isEmpty() ? Double.NaN : ((CAPointTimeValue) stat.getLast()).getValue();
	}

	/** @return the time of the last point of a statistic of the target, 0 without one */
	static double lastTime(MocaCaseAnalysisForVars ca, Object tgt)
	{
		CAResult stat = (tgt == null) ? null : ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
		return stat == null || stat.isEmpty() ? 0 : ((MocaCAPointTime) stat.getLast()).getTimeInDouble();
	}

	@Override
	public void export(XlsWriter writer) throws Exception
	{
		exportTable(writer, _table);
		writer.addChart(_chart, _table.getModel().getColumnCount() + 2, 1, new Rectangle2D.Double(0, 0, 500, 500));
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
	{
		writer.writeTable(ResPetro.getString("DLG_COMPUTATION_TEAM_TITLE"), table, false);
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(ResPetro.getString("DLG_COMPUTATION_TEAM_TITLE"), _table);
		return tables;
	}
}
