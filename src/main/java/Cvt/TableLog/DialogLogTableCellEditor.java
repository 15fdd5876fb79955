/*
 * Connects a dialog cell editor to logical tables. When an edit starts, the view row is mapped to
 * a model row, the logical of that row is fetched, and the subclass fills its dialog from the cell
 * value and that logical.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import javax.swing.JTable;

/**
 * Cell editor opening a dialog on the logical of the edited row.
 */
public abstract class DialogLogTableCellEditor extends DialogTableCellEditor {

	protected TableModelWithDataManager _tablemodel;

	public DialogLogTableCellEditor(TableModelWithDataManager tablemodel) {
		super();
		_tablemodel = tablemodel;
	}

	@Override
	protected void initialiseDialogBox(JTable table, Object value, int row, int column) {
		// The model must also implement TableModelWithLogical or this cast fails;
		// convertRowIndexToModel keeps the right logical when the table is sorted or filtered.
		Logical log = ((TableModelWithLogical) _tablemodel).getLogical(table.convertRowIndexToModel(row));
		initialiseDialogBox(value, log);
	}

	/**
	 * Fills the dialog with the cell value of a logical.
	 */
	protected abstract void initialiseDialogBox(Object value, Logical logical);
}
