/*
 * Dialog editing a group's name in one text field: the caller sets _name, copyToCtrl shows it, and
 * copyFromCtrl stores the trimmed text back. _toolGroup is only held for the caller and is not
 * read here.
 */
package Cvt.Box;

import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JLabel;

/**
 * Edits the name of a group.
 */
public class BoxEditGroup extends BoxDialogEX {
	/** The edited group. */
	public ToolGroup _toolGroup;
	/** Its name. */
	public String _name;
	private CvtJTextField _nameCtrl;

	public BoxEditGroup(Window parent) {
		super(parent);
	}

	public Window getParentWindow() {
		return getOwner();
	}

	@Override
	protected void doCreate() {
		_nameCtrl = new CvtJTextField(20);
		CvtJPanel panel = new CvtJPanel();
		panel.add(new JLabel(ResCvt.getString("GLOBAL_NAME")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_nameCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_nameCtrl.setText(_name);
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Trimming comes first, so a name of spaces only is refused like an empty one and leaves
		// _name unchanged.
		String name = _nameCtrl.getText().trim();
		if (name.isEmpty()) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _nameCtrl);
		}
		_name = name;
	}
}
