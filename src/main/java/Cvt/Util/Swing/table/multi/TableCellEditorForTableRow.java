/*
 * Makes a row of a multi-edit table editable with the inner table's editor. Each row stands for a
 * column of the inner table, and the base editor is asked for its component as if it edited that
 * column at the reference row. Stopping and cancelling are forwarded to the base editor, and the
 * base editor's own events are relayed to this editor's listeners.
 */
package Cvt.Util.Swing.table.multi;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Edits a row of a multi-edit table with the editor of the matching column of the edited table,
 * as for its reference row.
 */
public class TableCellEditorForTableRow extends AbstractCellEditor implements TableCellEditor {

	private final JTable _innerTable;
	private final TableCellEditor _base;
	private final int _rowReference;

	public TableCellEditorForTableRow(JTable innerTable, TableCellEditor base, int rowReference) {
		_innerTable = innerTable;
		_base = base;
		_rowReference = rowReference;
		// the end of the edition by the base editor ends this one
		_base.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				fireEditingStopped();
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
				fireEditingCanceled();
			}
		});
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The model row of the multi-edit table is the inner table's model column; converting it
		// to the inner view gives the column index the base editor expects, e.g. inner model
		// column 3 moved to view position 1 gives 1.
		int innerCol = _innerTable.convertColumnIndexToView(table.convertRowIndexToModel(row));
		return _base.getTableCellEditorComponent(_innerTable, value, isSelected, _rowReference, innerCol);
	}

	@Override
	public Object getCellEditorValue() {
		return _base.getCellEditorValue();
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		return _base.isCellEditable(e);
	}

	@Override
	public boolean stopCellEditing() {
		return _base.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		_base.cancelCellEditing();
	}
}
