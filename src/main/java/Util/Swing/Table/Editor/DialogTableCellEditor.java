/*
 * Subclasses create the dialog, load a value into it and read the result back.
 * getTableCellEditorComponent prepares the dialog and returns a button that shows the value. It
 * schedules the dialog to open, and the button reopens it when pressed. getCellEditorValue reads
 * the dialog, and the dialog ends editing through fireEditionStopped or fireEditionCanceled.
 */
package Util.Swing.Table.Editor;

import Util.BoxDialog.BoxDialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor that edits the value in a dialog. Editing starts on a double click and opens the
 * dialog; the dialog ends the edition through fireEditionStopped or fireEditionCanceled.
 */
public abstract class DialogTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
	/** The dialog, created for the window of the edited table. */
	protected JDialog _dlg = null;

	/**
	 * A single button is reused for every edit of this editor.
	 */
	private final DialogTableCellComponent _component = new DialogTableCellComponent(this);

	/** Loads the edited value into the dialog. */
	protected abstract void initialiseDialogBox(JTable table, Object value, int row, int column);

	/** Creates the dialog for the given window. */
	protected abstract JDialog createBox(Window win);

	/** The value edited in the dialog. */
	protected abstract Object retrieveObjectFromDialogBox();

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		Window win = SwingUtilities.getWindowAncestor(table);
		// The dialog is reused until the table is in a different window; then it is recreated for
		// that window.
		if (_dlg == null || _dlg.getOwner() != win)
		{
			_dlg = createBox(win);
		}
		initialiseDialogBox(table, value, row, column);
		// The button shows the value's text, or nothing for null.
		_component.setText(value == null ? "" : value.toString());
		// the dialog opens once the table shows the editor
		SwingUtilities.invokeLater(this::openDialog);
		return _component;
	}

	/**
	 * Shows the dialog; a BoxDialog is filled from its fields first.
	 */
	void openDialog()
	{
		if (_dlg instanceof BoxDialog)
		{
			((BoxDialog) _dlg).DoModal();
		}
		else
		{
			_dlg.setVisible(true);
		}
	}

	@Override
	public Object getCellEditorValue()
	{
		// The value is read from the dialog when the table stops editing, not when editing starts.
		return retrieveObjectFromDialogBox();
	}

	@Override
	public boolean isCellEditable(EventObject e)
	{
		if (e instanceof MouseEvent)
		{
			// A single click does not start editing. Keyboard and programmatic starts, which are
			// not mouse events, begin at once.
			return ((MouseEvent) e).getClickCount() >= 2;
		}
		return true;
	}

	protected void fireEditionStopped()
	{
		// This notifies the table's listeners so the table takes the value from
		// getCellEditorValue.
		fireEditingStopped();
	}

	protected void fireEditionCanceled()
	{
		fireEditingCanceled();
	}
}
