/*
 * Panel listing the places of the computed net. Each row gives the place's mean time marked, its
 * mean marking and its final marking, read from the place-sojourn result. The times are also drawn
 * as a bar chart, which the inherited show displays with the table.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Util.Swing.Table.CvtDefaultTableModel;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petri.Computation.PCAPointPlace;

import Petro.Res.ResPetro;

import Util.DigitsFormater;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Times spent in the places of the net computed: mean time marked, mean and final markings of each place.
 */
public class OPanelComponentStatesPlElapsedTime extends OPanelStatResult
{
	public OPanelComponentStatesPlElapsedTime(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df)
	{
		super(ca, "DLG_COMPUTATION_STATES_SOJOURN_TITLE");
		CvtDefaultTableModel model = newModel(1, "DLG_COMPUTATION_SOJOURN_PLACE", "DLG_COMPUTATION_SOJOURN_TIME", "DLG_COMPUTATION_SOJOURN_MARK", "DLG_COMPUTATION_SOJOURN_END_MARK");
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// A null result leaves the table and chart empty.
		CAResult places = ca.getCAResult(3, MocaComputeType.PLACE_SOUJOURN);
		for (int i = 0; places != null && i < places.size(); i++)
		{
			PCAPointPlace p = (PCAPointPlace) places.get(i);
			// Value 0 of each point is the place's name. Values 1, 3 and 5 fill the time, mark and
			// end-mark columns.
			Object name = p.getValue(0, ca);
			model.addRow(String.valueOf(name), p.getValue(1, ca), p.getValue(3, ca), p.getValue(5, ca));
			// The time is cast to Number for the chart, so a non-numeric value throws
			// ClassCastException.
			dataset.addValue((Number) p.getValue(1, ca), ResPetro.getString("DLG_COMPUTATION_SOJOURN_TIME"), String.valueOf(name));
		}
		show(model, df, ChartFactory.createBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, true, true, false));
	}
}
