/*
 * Lets a table model describe its own columns to the table showing it: size bounds per column, and
 * editors and renderers either for a whole column or for a single cell.
 */
package Util.Swing.Table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table model that defines its columns for the table showing it: widths, editors and renderers
 * (a null editor or renderer, or a width of 0, leaves the table's default).
 */
public interface TableModelWithColumnDefines
{
	public int getColPreferedSize(int col);

	public int getColMaxSize(int col);

	public int getColMinSize(int col);

	public TableCellEditor getColumnCellEditor(int col);

	public TableCellEditor getCellEditor(int row, int col);

	public TableCellRenderer getColumnCellRenderer(int col);

	public TableCellRenderer getCellRenderer(int row, int col);
}
