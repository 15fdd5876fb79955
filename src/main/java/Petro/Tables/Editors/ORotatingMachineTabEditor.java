/*
 * Acts as a table cell editor that never edits in place. Asking for its component queues a task on
 * the Swing event thread and returns a plain label. The task cancels the cell editing, opens the
 * machine's edit box on the chosen tab, and adds the command to the document's undo history only
 * when the command changed something.
 */
package Petro.Tables.Editors;

import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Cmd.OCmdEditRotatingMachine;
import Petro.Doc.Blocs.OLogRotatingMachine;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Edits a machine in its box, opened on one of its tabs; the change is undone with the
 * other changes of the document.
 */
public abstract class ORotatingMachineTabEditor extends AbstractCellEditor implements TableCellEditor
{
	private final ModelTableLogAbstract _model;
	/** key of the tab opened */
	private final String _tab;

	protected ORotatingMachineTabEditor(ModelTableLogAbstract model, String tab)
	{
		_model = model;
		_tab = tab;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The view row is converted to a model row so that the right logical is edited when the
		// table is sorted or filtered.
		Logical log = _model.getLogical(table.convertRowIndexToModel(row));
		// The work is deferred so that the table first finishes starting the edit, which is then
		// cancelled before the box opens.
		SwingUtilities.invokeLater(() -> {
			cancelCellEditing();
			if (!(log instanceof OLogRotatingMachine))
				return;
			OCmdEditRotatingMachine cmd = new OCmdEditRotatingMachine(log.getDoc(), (OLogRotatingMachine) log);
			cmd.setInitialPanel(_tab);
			cmd.firstdo();
			// A box closed without any change leaves nothing in the undo history.
			if (!cmd.noEffect())
				log.getDoc().addCommandUndo(cmd);
		});
		return new JLabel(String.valueOf(value));
	}

	@Override
	public Object getCellEditorValue()
	{
		// The change is made by the command in the box, and the cell editing is cancelled rather
		// than stopped, so no value is returned here.
		return null;
	}
}
