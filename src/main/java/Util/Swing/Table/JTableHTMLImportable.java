/*
 * Lets pasted HTML cells be written into a table through the handler returned from a starting
 * cell. The count and setter methods share JTable's signatures, so a JTable subclass already
 * provides them.
 */
package Util.Swing.Table;

import Util.Xml.HtmlTableHandlerForTableModel;

import javax.swing.table.TableModel;

/**
 * Table into which an HTML table (from the clipboard) can be pasted; the JTable methods below
 * receive the pasted cells.
 */
public interface JTableHTMLImportable
{
	public int getRowCount();

	public int getColumnCount();

	public void setValueAt(Object value, int row, int column);

	/**
	 * @return the reader writing the pasted cells into the model, from the given cell
	 */
	public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(JTableHTMLImportable table, TableModel tableModel,
			int startingRow, int startingCol);
}
