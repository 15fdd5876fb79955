/*
 * Panel listing, for each component, the share of the time it is available, the time available and
 * its end state. Each group of targets is read from the case analysis, and the shares are also
 * drawn as a bar chart. The table and chart are handed to the inherited show.
 */
package Petro.Computation.Ihm;

import Cvt.Document;
import Util.Swing.Table.CvtDefaultTableModel;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetComponentState;
import Petro.Doc.OComponentWithAttributs;

import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * States of the components: the share of the time each one is available (its variable Ak not 0) and its state at the end of the computation.
 */
public class OPanelComponentStates extends OPanelStatResult
{
	public OPanelComponentStates(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetComponentState>> targets)
	{
		super(ca, "DLG_COMPUTATION_STATES_ES_TITLE");
		CvtDefaultTableModel model = newModel(1, "DLG_COMPUTATION_STATES_COMPONENT", "DLG_COMPUTATION_STATES_AVAILABILITY", "DLG_COMPUTATION_STATES_AVAILABLE_TIME", "DLG_COMPUTATION_STATES_END");
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (Map.Entry<String, List<CATargetComponentState>> e : targets.entrySet())
		{
			// NaN marks a value with no target. For example, a component without an Ak target
			// keeps a NaN share and time.
			double time = Double.NaN, share = Double.NaN, state = Double.NaN;
			for (CATargetComponentState tgt : e.getValue())
				if (OComponentWithAttributs.ComponentVar.Ak.name().equals(tgt.getVar()))
				{
					// The available time is the STAT_TYPE1 result for Ak. The share divides it by
					// the last time: 80 over 100 gives 0.8.
					time = last(ca, MocaComputeType.STAT_TYPE1, tgt);
					double t = lastTime(ca, tgt);
					// An end time of 0 gives NaN rather than a division by zero.
					share = t == 0 ? Double.NaN : time / t;
				}
				else
					state = last(ca, MocaComputeType.STAT_TYPE3, tgt);
			model.addRow(e.getKey(), share, time, state);
			// The chart plots only the share, one bar per component name.
			dataset.addValue(share, ResPetro.getString("DLG_COMPUTATION_STATES_AVAILABILITY"), e.getKey());
		}
		show(model, df, ChartFactory.createBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, true, true, false));
	}
}
