/*
 * Edits a property that takes one of a fixed set of values, given to the constructor, with a combo
 * box. The logical's value is selected as is, and the selected item is returned unchanged.
 */
package Cvt.Box.Modifiers;

import Cvt.Logical.Logical;

import Util.Swing.JComboBoxForEnum;

import javax.swing.JComponent;

/**
 * A combo editing an enum property among the given values.
 */
public class JComboEnumLogModifier implements ILogModifierWithRessource {
	private final String _propKey;
	private final JComboBoxForEnum _ctrl;

	public JComboEnumLogModifier(String propKey, Object[] values) {
		_propKey = propKey;
		_ctrl = new JComboBoxForEnum(values);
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
		_ctrl.setSelectedItem(log.getProperty(_propKey));
	}

	@Override
	public Object getValue() {
		// Returns the selected item as given at construction, with no conversion or check.
		return _ctrl.getSelectedItem();
	}
}
