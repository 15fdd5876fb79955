/*
 * Extends the report export: after the report sheets, each data type in TYPES for which the
 * manager can create a table model is written as a sheet named after that type.
 */
package SIL.Export.Xls;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.TableLog.ModelTableLogDocListener;

import Util.Export.Excel.XlsWriter;

import java.io.IOException;

/**
 * Writes the whole SIL document in an Excel workbook chosen by the user, then opens it: the sheets
 * of the report of the SIFs, then a sheet for each table of its data (SIFs, components, failure
 * modes, common cause failures, constants).
 */
public class SCmdExportXLSXFull extends SCmdExportXLSXReport {

	/** data types of the tables written */
	private static final int[] TYPES = { 501, 500, 53, 51, 101 };

	public SCmdExportXLSXFull(Document doc) {
		super(doc);
	}

	@Override
	protected void writeSheets(XlsWriter writer) throws IOException {
		super.writeSheets(writer);
		DataManager mng = _doc.getLogicalManager();
		for (int type : TYPES) {
			ModelTableLogDocListener model = mng.createTableModel(type);
			// Types that have no table model are skipped.
			if (model == null)
				continue;
			model.init();
			// The model is attached to the document only while it is written, then detached with
			// null so it stops following the document.
			model.refreshDoc(_doc);
			writer.writeTable(mng.getTypeName(type), model, false);
			model.refreshDoc(null);
		}
	}
}
