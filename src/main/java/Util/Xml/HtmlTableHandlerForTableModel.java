/*
 * Reads a pasted HTML table and writes each cell's trimmed text into the target table, offset from
 * a starting row and column. tr elements advance the row and reset the column. td or th elements
 * advance the column and start collecting text. The text is written when the cell closes. Other
 * elements, such as tags inside a cell, are ignored, but their text still goes into the open cell.
 */
package Util.Xml;

import Util.Swing.Table.JTableHTMLImportable;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Reader of a pasted table (its tr and td elements) that writes the text of each cell into the
 * table from the starting cell on (view indexes); cells beyond the table are skipped.
 */
public class HtmlTableHandlerForTableModel extends CvtXMLDefaultHandler {
	protected final JTableHTMLImportable _table;
	protected final int _startingRow;
	protected final int _startingCol;
	private boolean _firstDoGlobal;

	/**
	 * Both start at -1 so that the first tr and the first cell of a row land on index 0, which
	 * puts them at the starting cell.
	 */
	private int _row = -1;
	private int _col = -1;
	private StringBuilder _cell;

	public HtmlTableHandlerForTableModel(JTableHTMLImportable table, int startingRow, int startingCol, boolean firstDoGlobal) {
		_table = table;
		_startingRow = startingRow;
		_startingCol = startingCol;
		_firstDoGlobal = firstDoGlobal;
	}

	/**
	 * Whether the changes of the paste are done at once, as one change, rather than cell by cell.
	 */
	public void setFirstDoGlobal(boolean firstDoGlobal) {
		_firstDoGlobal = firstDoGlobal;
	}

	public boolean isFirstDoGlobal() {
		return _firstDoGlobal;
	}

	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException {
		if (name.equalsIgnoreCase("tr")) {
			_row++;
			// The next td or th then gets column 0 of the new row.
			_col = -1;
		}
		else if (name.equalsIgnoreCase("td") || name.equalsIgnoreCase("th")) {
			_col++;
			_cell = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside any cell, such as whitespace between rows, is dropped because _cell is null
		// there.
		if (_cell != null)
			_cell.append(ch, start, length);
	}

	@Override
	protected void endEntity(String name, Map attribMap) throws SAXException {
		if (_cell != null && (name.equalsIgnoreCase("td") || name.equalsIgnoreCase("th"))) {
			// Nested tags mean characters may come in several pieces, so the whole text is trimmed
			// only when the cell closes; with starting cell (2, 1), the second cell of the first
			// row goes to (2, 2).
			setCellValue(_cell.toString().trim(), _startingRow + _row, _startingCol + _col);
			_cell = null;
		}
	}

	/**
	 * Writes the text of one cell into the table.
	 */
	protected void setCellValue(String text, int row, int col) {
		// Cells falling past the last row or column are skipped without error, so a paste larger
		// than the table only fills what fits.
		if (row < _table.getRowCount() && col < _table.getColumnCount())
			_table.setValueAt(text, row, col);
	}
}
