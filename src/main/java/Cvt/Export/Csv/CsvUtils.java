/*
 * Exports a JTable as CSV. exportCsv asks for the file and reports failures, and exportTable
 * writes a header line and one line per row. getText takes each cell's text from its renderer when
 * it can, and append separates and quotes each field.
 */
package Cvt.Export.Csv;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.Renderer.CvtTableCellRendererExportable;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Export of the rows and columns shown by a table to a CSV file (';' separated, UTF-8).
 */
public final class CsvUtils {

	public static final char SEPARATOR = ';';

	private CsvUtils() {
	}

	/**
	 * Asks the file and exports the table to it.
	 */
	public static void exportCsv(JTable table, Component parent) {
		File file = FileChooserUtility.chooserSaveAsFile(parent, "csv", null);
		if (file == null)
			return;
		try {
			exportTable(table, file);
		}
		catch (IOException e) {
			// Write errors are logged and shown to the user instead of being thrown.
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(table, e.getMessage());
		}
	}

	/**
	 * Writes the header and the shown cells of a table, as the renderers export them.
	 */
	public static void exportTable(JTable table, File file) throws IOException {
		// Rows and columns follow the table's view, so sorted or filtered rows export as shown.
		// The try-with-resources closes the file even on failure.
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			StringBuilder line = new StringBuilder();
			for (int col = 0; col < table.getColumnCount(); col++)
				append(line, col, table.getColumnName(col));
			out.println(line);
			for (int row = 0; row < table.getRowCount(); row++) {
				// The builder is reused for every line, so it is emptied first.
				line.setLength(0);
				for (int col = 0; col < table.getColumnCount(); col++)
					append(line, col, getText(table, row, col));
				out.println(line);
			}
		}
	}

	private static String getText(JTable table, int row, int col) {
		Object value = table.getValueAt(row, col);
		TableCellRenderer rend = table.getCellRenderer(row, col);
		if (rend instanceof CvtTableCellRendererExportable)
			return ((CvtTableCellRendererExportable) rend).getTextExportTxt(table, value, row, col);
		return CvtJXTable.convertModelObjectToString(value, true);
	}

	private static void append(StringBuilder line, int col, String txt) {
		// The separator comes before every column but the first, even for null text, so the
		// columns stay aligned.
		if (col > 0)
			line.append(SEPARATOR);
		if (txt == null)
			return;
		// A field holding ';', a quote or a newline is quoted, with inner quotes doubled: say "hi"
		// becomes "say ""hi""".
		if (txt.indexOf(SEPARATOR) >= 0 || txt.indexOf('"') >= 0 || txt.indexOf('\n') >= 0)
			line.append('"').append(txt.replace("\"", "\"\"")).append('"');
		else
			line.append(txt);
	}
}
