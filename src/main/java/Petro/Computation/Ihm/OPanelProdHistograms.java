/*
 * Builds a table and a bar chart of the share of time each flow spends in each production level,
 * one row per target. Targets are sorted by flow and then by level. Each share is the last
 * STAT_TYPE1 value divided by the time of the last STAT_TYPE3 point. The level label is computed
 * from the level count in the case options, and OPanelStatResult then lays out and exports the
 * table and the chart.
 */
package Petro.Computation.Ihm;

import Cvt.Document;
import Util.Swing.Table.CvtDefaultTableModel;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetProductionLevel;

import Util.DigitsFormater;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Levels of production of an output: the share of the time its production is in each tenth (or level) of its nominal production.
 */
public class OPanelProdHistograms extends OPanelStatResult
{
	public OPanelProdHistograms(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, List<CATargetProductionLevel> targets)
	{
		super(ca, "DLG_PRODLEVELS_TITLE");
		CvtDefaultTableModel model = newModel(2, "DLG_PRODLEVELS_FLOW", "DLG_PRODLEVELS_LEVEL", "DLG_PRODLEVELS_SHARE");
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		List<CATargetProductionLevel> sorted = new ArrayList<CATargetProductionLevel>(targets);
		// Targets of the same flow object are ordered by level, and the others by the export name
		// of their flows, so the rows of one flow stay together in level order.
		sorted.sort((a, b) -> a.getFlow() == b.getFlow() ? Long.compare(a.getLevel(), b.getLevel()) : a.getFlow().getExport().compareTo(b.getFlow().getExport()));
		long count = ca.getParams().getLongProperty("Moca", "ProductionLevelsCount");
		for (CATargetProductionLevel tgt : sorted)
		{
			double t = lastTime(ca, tgt);
			// With no time (no STAT_TYPE3 point, so lastTime gives 0) the share is NaN rather than
			// the result of a division by zero.
			double share = t == 0 ? Double.NaN : last(ca, MocaComputeType.STAT_TYPE1, tgt) / t;
			// This is integer arithmetic on longs: with a count of 10 and level 3 it gives "20 -
			// 30 %". Levels run from 1 to the count, so level 1 starts at 0 %.
			String level = (100 * (tgt.getLevel() - 1) / count) + " - " + (100 * tgt.getLevel() / count) + " %";
			model.addRow(tgt.getFlow().getExport(), level, share);
			// The flow name is the chart series and the level label is the category, so each flow
			// gets its own bars across the level categories.
			dataset.addValue(share, tgt.getFlow().getExport(), level);
		}
		show(model, df, ChartFactory.createBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, true, true, false));
	}
}
