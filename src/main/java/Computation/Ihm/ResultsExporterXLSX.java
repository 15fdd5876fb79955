/*
 * Asks for an xlsx file to save, lets the panel write the table into a new workbook, then writes
 * the workbook out; a cancelled chooser does nothing.
 */
package Computation.Ihm;

import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Export.Excel.XlsWriter;
import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.io.File;

/**
 * Exports one table of a result panel into an XLSX file chosen by the user (the panel writes its
 * table, with its own layout), then opens the file.
 */
public class ResultsExporterXLSX {
	private final XLSExportable _panel;
	private final CvtJXTable _table;

	public ResultsExporterXLSX(XLSExportable panel, CvtJXTable table) {
		_panel = panel;
		_table = table;
	}

	public void export() {
		File file = FileChooserUtility.chooserSaveAsFile(_table, "xlsx", null);
		if (file == null)
			return;
		try {
			XlsWriter writer = new XlsWriter(file);
			writer.startWorkbook();
			_panel.exportTable(writer, _table);
			writer.write(true);
		} catch (Exception e) {
			Loggeur.log(e);
			CvtOptionPane.showErrorDialog(_panel instanceof Component ? (Component) _panel : _table,
					ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + " :\n" + e.getMessage());
		}
	}
}
