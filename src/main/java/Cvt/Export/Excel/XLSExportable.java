package Cvt.Export.Excel;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.Export.Excel.XlsWriter;

/**
 * Result panel that writes itself into an Excel workbook.
 */
public interface XLSExportable {
	/**
	 * Writes the whole panel (tables, charts).
	 */
	void export(XlsWriter writer) throws Exception;

	/**
	 * Writes one of the tables of the panel.
	 */
	void exportTable(XlsWriter writer, CvtJXTable table) throws Exception;
}
