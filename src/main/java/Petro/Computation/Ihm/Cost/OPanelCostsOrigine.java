/*
 * OPanelCosts variant that sums the resource costs by origin: teams, spares or others, as tagged
 * by getResourceCosts. The grouping happens in createModel, so the panel has no charts.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Costs by origin: the work of the teams, the spare parts, the others.
 */
public class OPanelCostsOrigine extends OPanelCosts
{
	public OPanelCostsOrigine(Document doc, OMocaCaseAnalysis ca, DigitsFormater df, DigitsFormater dfPercent)
	{
		super(doc, ca, df, dfPercent);
	}

	@Override
	protected CvtDefaultTableModel createModel()
	{
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		model.setColumn(0, ResPetro.getString("DLG_COMPUTE_COSTS_COL_ORIGIN"), null);
		model.setColumn(1, ResPetro.getString("DLG_COMPUTE_COSTS") + " (" + _ca.getParams().getProperty("Moca", "Currency") + ")", null);
		Map<String, Double> sums = new LinkedHashMap<String, Double>();
		for (Object[] row : getResourceCosts())
			sums.merge(ResPetro.getString((String) row[1]), (Double) row[2], Double::sum);
		for (Map.Entry<String, Double> e : sums.entrySet())
			model.addRow(e.getKey(), e.getValue());
		return model;
	}

	@Override
	protected String getTitle()
	{
		// Title of the exported sheet.
		return ResPetro.getString("DLG_COMPUTE_COSTS_ORIGINE");
	}
}
