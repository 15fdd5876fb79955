/*
 * Gives setup panels a shared "apply for all users" check box and moves its state to and from the
 * public applyForAll field. Subclasses call createConfigPanel to build the box and place the panel
 * it returns. Until then the control is null, and copyToCtrl and copyFromCtrl leave the field as
 * it is.
 */
package Cvt.Launcher;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Base of the setup panels (licence, network): they may offer to apply the settings to all the
 * users of the installation.
 */
public abstract class GRIFConfigPanel extends BoxDialogEXPanel {

	/** True to copy the settings into the installation's setup file too. */
	public boolean applyForAll = false;
	private JCheckBox _applyForAllCtrl = null;

	/** @return the panel holding the "apply for all users" choice. */
	protected JPanel createConfigPanel() {
		_applyForAllCtrl = new JCheckBox(ResCvt.getString("OPTION_APPLY_FOR_ALL_USER"));
		_applyForAllCtrl.setToolTipText(ResCvt.getString("OPTION_APPLY_FOR_ALL_USER_TOOLTIP"));
		JPanel panel = new CvtJPanel();
		panel.add(_applyForAllCtrl, new GBC(0, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST));
		return panel;
	}

	@Override
	public void copyToCtrl() {
		// Null when createConfigPanel was never called: the subclass shows no such choice, and the
		// field keeps its value.
		if (_applyForAllCtrl != null) {
			_applyForAllCtrl.setSelected(applyForAll);
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (_applyForAllCtrl != null) {
			applyForAll = _applyForAllCtrl.isSelected();
		}
	}

	/** Fits the box holding the panel to its new content. */
	protected void packParentBox() {
		// With no parent window yet, such as when the panel is not in a shown box, there is
		// nothing to resize.
		Window win = getParentWindow();
		if (win != null) {
			win.pack();
		}
	}
}
