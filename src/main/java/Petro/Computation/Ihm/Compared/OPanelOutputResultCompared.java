/*
 * Builds a read-only table with one row for each case of every document. Each row is computed
 * through OOutputResultsRes from the production target and the nominal production target. The
 * table is shown in a result panel. The production target's name is the title, used both for the
 * sheet written by export and for the single key returned by getTables.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetOutput;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.Ihm.Table.OOutputResultsRes;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Production of an output in several cases: for each case, the mean production, the quantity
 * produced and the availability over the computation.
 */
public class OPanelOutputResultCompared extends CvtJPanel implements XLSExportable, OResultCompared
{
	private final CvtJXTableDigits _table;
	private final String _title;

	public OPanelOutputResultCompared(Map<Document, List<OMocaCaseAnalysis>> cases, DigitsFormater df, DigitsFormater dfPercent, CATargetOutput tgtProd,
			CATargetOutput tgtProdN)
	{
		_title = tgtProd.getTargetName();
		// Overriding isCellEditable keeps every cell read-only.
		CvtDefaultTableModel model = new CvtDefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		// The headers are resource keys read through ResPetro. Their order must match the four
		// values given to addRow.
		String[] cols = { "DLG_COMPUTATION_COMPARED_CASE", "DLG_COMPUTATION_FLOW_PRODUCTION", "DLG_COMPUTATION_PRODUCTION", "DLG_COMPUTATION_PROD_MEAN_DISPO" };
		for (int c = 0; c < cols.length; c++)
			model.setColumn(c, ResPetro.getString(cols[c]), null);
		for (Map.Entry<Document, List<OMocaCaseAnalysis>> e : cases.entrySet())
			for (OMocaCaseAnalysis ca : e.getValue())
			{
				// Each case is read in the time unit named by its own "ComputeTimesUnit" Moca
				// parameter.
				TimeUnit unit = TimeUnit.getUnit((String) ca.getParams().getProperty("Moca", "ComputeTimesUnit"));
				OOutputResultsRes res = new OOutputResultsRes(ca, unit, tgtProd, tgtProdN, df, dfPercent);
				// A case with no last production point is left out of the table entirely.
				if (res.getLastPointProd() == null)
					continue;
				// The row label joins the file name and the case name, so file A and case B give
				// "A - B". A null mean availability gives an empty cell.
				model.addRow(e.getKey().getFileName() + " - " + ca.getName(), res.getMeanProduOver7Years().toString(), res.getMeanQuantity().toString(),
						res.getDispoMean() == null ? "" : res.getDispoMean().toString());
			}
		_table = new CvtJXTableDigits(df);
		_table.setModel(model);
		setLayout(new BorderLayout());
		add(new OJXTablePanelResult(this, _table, false), BorderLayout.CENTER);
	}

	@Override
	public void export(XlsWriter writer) throws Exception
	{
		exportTable(writer, _table);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
	{
		writer.writeTable(_title, table, false);
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		// A new map is built on each call and holds only this panel's table, under its title.
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(_title, _table);
		return tables;
	}
}
