/*
 * Shows a modal dialog with a one-line name field and a multi-line description, filled from the
 * logical's "Name" and "Desc". If the user confirms, the name is trimmed. A changed name must pass
 * the data manager's check for the data type and be free, or an error is shown and nothing
 * happens. Both values are then set by property-change commands grouped in _cmds. The command has
 * an effect only if at least one value actually differs.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits, through a dialog, the name and the description of a logical.
 */
public class CmdEditBasicProp extends Command {

	private final Logical _log;

	private final CmdArray _cmds;

	public CmdEditBasicProp(Document doc, Logical log) {
		super(doc);
		_log = log;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// A null logical gives a command with no effect and no dialog.
		if (_log == null) {
			withoutEffect = true;
			return;
		}
		JTextField name = new JTextField((String) _log.getProperty("Name"), 20);
		JTextArea desc = new JTextArea((String) _log.getProperty("Desc"), 4, 20);
		JPanel labels = new JPanel(new GridLayout(0, 1));
		labels.add(new JLabel(ResCvt.getString("GLOBAL_NAME")));
		labels.add(name);
		labels.add(new JLabel(ResCvt.getString("GLOBAL_DESCRIPTION")));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(labels, BorderLayout.NORTH);
		panel.add(new JScrollPane(desc), BorderLayout.CENTER);
		int ret = CvtOptionPane.showConfirmDialog(_doc.getAppl().getCurrentModal(), panel, _log.getUserUnderstandableName(),
				JOptionPane.OK_CANCEL_OPTION);
		// Cancel or closing the dialog leaves the command without effect.
		if (ret != JOptionPane.OK_OPTION) {
			withoutEffect = true;
			return;
		}
		// Example: " Pump " becomes "Pump" before it is compared and checked.
		String newName = name.getText().trim();
		DataManager mng = _doc.getLogicalManager();
		// Only a changed name is checked, so keeping the current name is never refused.
		if (!newName.equals(_log.getProperty("Name"))
				&& (!mng.verifyName(_log.getDataType(), newName) || !_log.isNameFree(newName))) {
			CvtOptionPane.showErrorDialog(getView(), ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"));
			withoutEffect = true;
			return;
		}
		// Each property command is without effect when its value is unchanged.
		_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Name", newName));
		_cmds.add(new CmdLogChgDataProperty(_doc, _log, "Desc", desc.getText()));
		_cmds.firstdo();
		// noEffect is true only when neither name nor description changed.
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
