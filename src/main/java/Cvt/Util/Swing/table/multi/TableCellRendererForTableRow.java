/*
 * Renders a multi-edit row through the inner table's renderer, as though it drew the inner column
 * matching that row at the reference row, so each row looks like that column of the edited table.
 */
package Cvt.Util.Swing.table.multi;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a row of a multi-edit table with the renderer of the matching column of the edited
 * table, as for its reference row.
 */
public class TableCellRendererForTableRow implements TableCellRenderer {

	private final JTable _innerTable;
	private final TableCellRenderer _base;
	private final int _rowReference;

	public TableCellRendererForTableRow(JTable innerTable, TableCellRenderer base, int rowReference) {
		_innerTable = innerTable;
		_base = base;
		_rowReference = rowReference;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Same mapping as the editor: the model row is the inner model column, turned into the
		// inner view column that the base renderer receives.
		int innerCol = _innerTable.convertColumnIndexToView(table.convertRowIndexToModel(row));
		return _base.getTableCellRendererComponent(_innerTable, value, isSelected, hasFocus, _rowReference, innerCol);
	}
}
