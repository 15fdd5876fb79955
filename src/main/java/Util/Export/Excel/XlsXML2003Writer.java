/*
 * Streams tables as SpreadsheetML text straight into the writer. startWorkbook writes the header,
 * and each writeTable opens a worksheet when needed, then writes a row of column names and one row
 * per model row. endWorkbook closes the open worksheet and the workbook, then flushes. Nothing is
 * buffered, so the calls must come in that order.
 */
package Util.Export.Excel;

import Util.Export.TableWriter;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Writes tables as an XML Spreadsheet 2003 workbook (one worksheet a table) into a writer.
 */
public class XlsXML2003Writer implements TableWriter {
	private final Writer _out;
	private int _sheets = 0;
	private boolean _sheetOpen = false;
	/**
	 * Names already used, in lower case, so names that differ only by case also get a counter.
	 */
	private final Set<String> _names = new HashSet<>();

	public XlsXML2003Writer(Writer out) {
		_out = out;
	}

	/**
	 * Starts the file with the encoding of the writer when it tells it (a file writer), else UTF-8.
	 */
	public void startWorkbook() throws IOException {
		// The writer's historical encoding name is turned into its canonical one, such as "UTF8"
		// into "UTF-8", so the declaration names the charset the writer encodes with.
		String encoding = _out instanceof OutputStreamWriter
				? Charset.forName(((OutputStreamWriter) _out).getEncoding()).name() : "UTF-8";
		_out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n");
		_out.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
	}

	@Override
	public void writeTable(String title, TableModel model, boolean append) throws IOException {
		if (!append || !_sheetOpen) {
			endSheet();
			_sheets++;
			// An untitled worksheet is named by its rank, so the third one is "Sheet3". A repeated
			// title gets a counter, so a second "Data" becomes "Data (2)".
			String base = title == null || title.isEmpty() ? "Sheet" + _sheets : title;
			String name = base;
			for (int n = 2; !_names.add(name.toLowerCase(Locale.ROOT)); n++)
				name = base + " (" + n + ")";
			_out.write("<Worksheet ss:Name=\"" + XMLEscape.toXML(name) + "\">\n<Table>\n");
			_sheetOpen = true;
		}
		_out.write("<Row>");
		for (int col = 0; col < model.getColumnCount(); col++)
			writeCell(model.getColumnName(col));
		_out.write("</Row>\n");
		for (int row = 0; row < model.getRowCount(); row++) {
			_out.write("<Row>");
			for (int col = 0; col < model.getColumnCount(); col++)
				writeCell(model.getValueAt(row, col));
			_out.write("</Row>\n");
		}
	}

	private void writeCell(Object value) throws IOException {
		// Finite numbers are written as Java's double text, 3 as "3.0". Everything else, null
		// included as an empty text, becomes an escaped String cell.
		if (value instanceof Number && Double.isFinite(((Number) value).doubleValue()))
			_out.write("<Cell><Data ss:Type=\"Number\">" + ((Number) value).doubleValue() + "</Data></Cell>");
		else
			_out.write("<Cell><Data ss:Type=\"String\">"
					+ XMLEscape.toXML(XlsWriter.toText(value)) + "</Data></Cell>");
	}

	private void endSheet() throws IOException {
		if (_sheetOpen)
			_out.write("</Table>\n</Worksheet>\n");
		_sheetOpen = false;
	}

	public void endWorkbook() throws IOException {
		endSheet();
		_out.write("</Workbook>\n");
		_out.flush();
	}
}
