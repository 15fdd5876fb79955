/*
 * Lists the last STAT_TYPE3 value of every failure-statistic target in every group of the map, as
 * a count in a table and in a bar chart. Rows follow the iteration order of the map and of its
 * lists. The first two columns are strings and the count is a number.
 */
package Petro.Computation.Ihm;

import Cvt.Document;
import Util.Swing.Table.CvtDefaultTableModel;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetFailureStat;

import Util.DigitsFormater;

import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Number of the failures of each mode of the components, at the end of the computation.
 */
public class OPanelRessourceComponent extends OPanelStatResult
{
	public OPanelRessourceComponent(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetFailureStat>> targets)
	{
		super(ca, "DLG_COMPUTATION_FAILURESTAT_TITLE");
		CvtDefaultTableModel model = newModel(2, "DLG_COMPUTATION_FAILURESTAT_COMPONENT", "DLG_COMPUTATION_FAILURESTAT_MODE", "DLG_COMPUTATION_FAILURESTAT_COUNT");
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (List<CATargetFailureStat> tgts : targets.values())
			for (CATargetFailureStat tgt : tgts)
			{
				// The count is NaN when the target has no result, as last returns.
				double count = last(ca, MocaComputeType.STAT_TYPE3, tgt);
				model.addRow(tgt.getLogical().getExport(), tgt.getFailureCode().toString(), count);
				// Series are the failure codes and categories are the logicals' export names, so
				// the bars of each mode are grouped per component.
				dataset.addValue(count, tgt.getFailureCode().toString(), tgt.getLogical().getExport());
			}
		show(model, df, ChartFactory.createBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, true, true, false));
	}
}
