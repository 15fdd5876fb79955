/*
 * OPanelCosts variant whose table lists one summed cost per resource export name. The model comes
 * from getResourceCosts through the createModel hook, and it has no charts or prices.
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
 * Costs of each resource (team of repairers, stock of spare parts) over the computation.
 */
public class OPanelCostsDetailed extends OPanelCosts
{
	public OPanelCostsDetailed(Document doc, OMocaCaseAnalysis ca, DigitsFormater df, DigitsFormater dfPercent)
	{
		super(doc, ca, df, dfPercent);
	}

	@Override
	protected CvtDefaultTableModel createModel()
	{
		// Built during the superclass constructor, so only _ca is available here.
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		model.setColumn(0, ResPetro.getString("DLG_COMPUTE_COSTS_COL_RESOURCE"), null);
		model.setColumn(1, ResPetro.getString("DLG_COMPUTE_COSTS") + " (" + _ca.getParams().getProperty("Moca", "Currency") + ")", null);
		Map<String, Double> sums = new LinkedHashMap<String, Double>();
		for (Object[] row : getResourceCosts())
			sums.merge(((Logical) row[0]).getExport(), (Double) row[2], Double::sum);
		for (Map.Entry<String, Double> e : sums.entrySet())
			model.addRow(e.getKey(), e.getValue());
		return model;
	}

	@Override
	protected String getTitle()
	{
		// Title of the exported sheet.
		return ResPetro.getString("DLG_COMPUTE_COSTS_DETAIL");
	}
}
