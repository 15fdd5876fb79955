/*
 * Tabbed pane with one cost panel per attribute of the document. Each tab is an anonymous
 * OPanelCosts whose model sums the resource costs by the value the resources take for that
 * attribute.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTabbedPane;

/**
 * Costs of the resources by value of each attribute of the document: a tab per attribute.
 */
public class OPanelCostsAttributeTabs extends JTabbedPane
{
	public OPanelCostsAttributeTabs(Document doc, OMocaCaseAnalysis ca, DigitsFormater df, DigitsFormater dfPercent)
	{
		// Attributes are collected with the arguments 84 and 83 as given.
		for (Attribut att : doc.getLogicalManager().collectAttributs(84, 83))
		{
			String name = att.getExport();
			// createModel runs within the OPanelCosts constructor. It can use name and att because
			// they are captured locals, not fields of the anonymous class.
			addTab(name, new OPanelCosts(doc, ca, df, dfPercent)
			{
				@Override
				protected CvtDefaultTableModel createModel()
				{
					CvtDefaultTableModel model = new CvtDefaultTableModel();
					model.setColumn(0, name, null);
					model.setColumn(1, ResPetro.getString("DLG_COMPUTE_COSTS") + " (" + _ca.getParams().getProperty("Moca", "Currency") + ")", null);
					Map<String, Double> sums = new LinkedHashMap<String, Double>();
					for (Object[] row : getResourceCosts())
						sums.merge(String.valueOf(((Logical) row[0]).getAttValue(att)), (Double) row[2], Double::sum);
					for (Map.Entry<String, Double> e : sums.entrySet())
						model.addRow(e.getKey(), e.getValue());
					return model;
				}

				@Override
				protected String getTitle()
				{
					return name;
				}
			});
		}
	}
}
