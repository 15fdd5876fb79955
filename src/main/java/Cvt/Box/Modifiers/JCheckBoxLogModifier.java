/*
 * Edits a boolean property with a check box, ticked from the logical's value and read back as a
 * CvtBool.
 */
package Cvt.Box.Modifiers;

import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A check box editing a boolean property.
 */
public class JCheckBoxLogModifier implements ILogModifierWithRessource {
	private final String _propKey;
	private final JCheckBox _ctrl = new JCheckBox();

	public JCheckBoxLogModifier(String propKey) {
		_propKey = propKey;
	}

	@Override
	public String getPropKey() {
		return _propKey;
	}

	@Override
	public JComponent getComponent() {
		return _ctrl;
	}

	@Override
	public void setEnabled(boolean enabled) {
		_ctrl.setEnabled(enabled);
	}

	@Override
	public void copyToCtrl(Logical log) {
		_ctrl.setSelected(log.getBoolProperty(_propKey));
	}

	@Override
	public Object getValue() {
		// Wrapped in CvtBool to match the property's stored type, not returned as a plain Boolean.
		return new CvtBool(_ctrl.isSelected());
	}
}
