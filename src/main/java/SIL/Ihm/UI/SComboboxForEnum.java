/*
 * Combo box whose selection edits a property through a SILControl; updateFromLog shows the
 * property's current value.
 */
package SIL.Ihm.UI;

import Util.Swing.CvtComboBox;
import Util.Swing.JComboBoxForEnumRenderer;

/**
 * Combo box editing an enum property (a type, a nature, a unit...), shown by their descriptions:
 * the user's choice is kept.
 */
public class SComboboxForEnum extends CvtComboBox<Object> implements SControlledComponent {

	private final SILControl _ctrl;

	public SComboboxForEnum(Object[] values, String propKey) {
		super(values);
		setRenderer(new JComboBoxForEnumRenderer());
		_ctrl = new SILControl(propKey);
		// Listens through addUserActionListener; a null selection, or no bound logical, writes
		// nothing.
		addUserActionListener(e -> {
			if (_ctrl._log != null && getSelectedItem() != null)
				_ctrl.change(getSelectedItem());
		});
	}

	/** Follows the language: the items are shown again. */
	public void refreshUI() {
		repaint();
	}

	@Override
	public SILControl getControl() {
		return _ctrl;
	}

	@Override
	public void updateFromLog() {
		Object val = _ctrl.getValue();
		// A null property leaves the current selection unchanged.
		if (val != null)
			setSelectedItemCvt(val);
	}
}
