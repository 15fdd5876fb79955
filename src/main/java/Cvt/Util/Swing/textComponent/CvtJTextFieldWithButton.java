/*
 * Couples a formula text field with a small button in one panel. init gives the field completion
 * and a data manager, and setUndoableCmd gives the command list; the button needs both before it
 * does anything. Pressing it opens the constant dialog preset with the field's text, creates the
 * constant, records its add command and puts the chosen name into the field.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Box.BoxCreateVarCst;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Swing.CvtJTextField;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Formula field completing the names of the logicals, with a button creating a new constant
 * (named by the field) whose creation joins the commands of the dialog.
 */
public class CvtJTextFieldWithButton extends JPanel {

	private final CvtJTextField _field;
	private final JButton _button = new JButton("...");
	private DataManager _mng;
	private CmdArray _cmds;

	public CvtJTextFieldWithButton(int columns) {
		super(new BorderLayout());
		_field = new CvtJTextField(columns);
		// Narrow side margins keep the "..." button small beside the field.
		_button.setMargin(new Insets(0, 2, 0, 2));
		_button.addActionListener(e -> createCst());
		add(_field, BorderLayout.CENTER);
		add(_button, BorderLayout.EAST);
	}

	/**
	 * Completion and evaluation with the logicals of a data manager.
	 */
	public void init(DataManager mng) {
		_mng = mng;
		CvtTextComponentFactory.init(_field, mng);
	}

	/**
	 * Commands receiving the creations of constants.
	 */
	public void setUndoableCmd(CmdArray cmds) {
		_cmds = cmds;
	}

	private void createCst() {
		// Without a manager or a command list no constant can be created or recorded, so the
		// button does nothing until both init and setUndoableCmd have been called.
		if (_mng == null || _cmds == null)
			return;
		BoxCreateVarCst box = new BoxCreateVarCst(SwingUtilities.getWindowAncestor(this));
		box._typeCst = true;
		box._typeDisable = true;
		box._name = getText().trim();
		// A cancelled dialog creates nothing, and the field keeps its text.
		if (!box.DoModal())
			return;
		Logical cst = _mng.createVar(box._name, box._value, box._domain, box._dim, true);
		CmdLogDataAdd cmd = new CmdLogDataAdd(_mng.getDoc(), _mng, cst);
		// The add is done here and then kept in the dialog's commands, so undoing those commands
		// takes the constant out again.
		cmd.firstdo();
		_cmds.add(cmd);
		// The name may have been edited in the dialog, so the field takes the final name.
		setText(box._name);
	}

	public Document getDocument() {
		return _field.getDocument();
	}

	public String getText() {
		return _field.getText();
	}

	public void setText(String text) {
		_field.setText(text);
	}

	public void setEditable(boolean editable) {
		// A read-only field also disables the button, so no constant can be created from it.
		_field.setEditable(editable);
		_button.setEnabled(editable);
	}

	@Override
	public void setToolTipText(String text) {
		// The tooltip goes to the field, where the mouse rests, not to the panel around it.
		_field.setToolTipText(text);
	}
}
