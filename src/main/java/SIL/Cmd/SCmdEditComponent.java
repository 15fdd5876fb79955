/*
 * Opens a modal dialog holding a scrollable variable editor for one component. Every change the
 * editor makes is registered into _cmds through CmdRegisterForBox while the box is open. On cancel
 * the array is undone at once. On OK, this command's undo and redo just replay that array, and the
 * command counts as without effect when the array reports no effect.
 */
package SIL.Cmd;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Doc.SLogComponent;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Ihm.UI.CmdRegisterForBox;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Edits a component in a dialog box: the changes made in the box are undone when it is cancelled,
 * and undone and redone together with this command.
 */
public class SCmdEditComponent extends Command {

	private final SLogComponent _comp;
	/**
	 * Filled by the editor while the dialog is open, not by firstdo itself.
	 */
	private final CmdArray _cmds;

	public SCmdEditComponent(Document doc, SLogComponent comp) {
		super(doc);
		_comp = comp;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		final SPanelForBDDVariable editor = new SPanelForBDDVariable();
		editor.setCmdRegister(new CmdRegisterForBox(_cmds));
		BoxDialogEXPanel panel = new BoxDialogEXPanel() {
			@Override
			public void doCreate() {
				JScrollPane scroll = new JScrollPane(editor);
				scroll.setPreferredSize(new Dimension(520, 560));
				add(scroll, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
			}

			@Override
			public void copyToCtrl() {
				// Loads the component into the editor each time the box copies values to its
				// controls.
				editor.setComponent(_comp, _doc);
			}

			@Override
			public void copyFromCtrl() throws DialogException {
				editor.forceValidation();
			}

			@Override
			public String getTitle() {
				return _comp.getUserUnderstandableName();
			}
		};
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(), panel);
		// Cancelled: rolls back the edits the editor already applied while the box was open.
		if (!box.DoModal()) {
			_cmds.undo();
			withoutEffect = true;
			return;
		}
		withoutEffect = _cmds.noEffect();
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
