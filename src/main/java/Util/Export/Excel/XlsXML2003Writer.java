package Util.Export.Excel;

import Util.Export.TableWriter;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.io.Writer;

import javax.swing.table.TableModel;

/**
 * Writes tables as an XML Spreadsheet 2003 workbook (one worksheet a table) into a writer.
 */
public class XlsXML2003Writer implements TableWriter {
	private final Writer _out;
	private int _sheets = 0;
	private boolean _sheetOpen = false;

	public XlsXML2003Writer(Writer out) {
		_out = out;
	}

	public void startWorkbook() throws IOException {
		_out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n");
		_out.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
	}

	@Override
	public void writeTable(String title, TableModel model, boolean append) throws IOException {
		if (!append || !_sheetOpen) {
			endSheet();
			_sheets++;
			String name = title == null || title.isEmpty() ? "Sheet" + _sheets : title;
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
