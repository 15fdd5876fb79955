/*
 * Measures each column by rendering its header and each of its cells, keeps the widest result, and
 * stores it as both width and preferred width.
 */
package Util.Swing.Table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets the width of each column of a table to fit its widest cell, and its header title unless
 * told otherwise.
 */
public class TableColumnAdjuster
{
	/** Space added to the content of each column. */
	private static final int SPACING = 6;

	private final JTable _table;
	private boolean _columnHeaderIncluded = true;

	public TableColumnAdjuster(JTable table)
	{
		_table = table;
	}

	/**
	 * @param included false to size the columns on their cells only
	 */
	public void setColumnHeaderIncluded(boolean included)
	{
		_columnHeaderIncluded = included;
	}

	public void adjustColumns()
	{
		for (int col = 0; col < _table.getColumnCount(); col++)
			adjustColumn(col);
	}

	private void adjustColumn(int col)
	{
		TableColumn column = _table.getColumnModel().getColumn(col);
		int width = 0;
		// A table without a header, or with headers excluded, starts from 0.
		if (_columnHeaderIncluded && _table.getTableHeader() != null)
		{
			TableCellRenderer renderer = column.getHeaderRenderer();
			if (renderer == null)
				renderer = _table.getTableHeader().getDefaultRenderer();
			Component comp = renderer.getTableCellRendererComponent(_table, column.getHeaderValue(), false, false, -1, col);
			width = comp.getPreferredSize().width;
		}
		for (int row = 0; row < _table.getRowCount(); row++)
		{
			// prepareRenderer gives the component exactly as the table would paint the cell, so
			// the measured width matches the real content.
			Component comp = _table.prepareRenderer(_table.getCellRenderer(row, col), row, col);
			width = Math.max(width, comp.getPreferredSize().width + _table.getIntercellSpacing().width);
		}
		// For example, with a header of 50 and a widest cell of 80 plus spacing 1, max(50, 81) =
		// 81; adding 6 gives 87, which is then kept within the column's min and max.
		width += SPACING;
		width = Math.max(width, column.getMinWidth());
		width = Math.min(width, column.getMaxWidth());
		if (_table.getTableHeader() != null)
			_table.getTableHeader().setResizingColumn(column);
		column.setWidth(width);
		// Both are set: the width for the current display and the preferred width for later
		// layouts.
		column.setPreferredWidth(width);
	}
}
