/*
 * Check box bound through a SILControl to a CvtBool property: it is checked when the property's
 * boolean equals that of checkedValue.
 */
package SIL.Ihm.UI;

import SIL.Res.ResSIL;

import Util.Bean.CvtBool;

import javax.swing.JCheckBox;

/**
 * Check box editing a boolean property: checked when the property equals the value given.
 */
public class SCheckBox extends JCheckBox implements SControlledComponent {

	private final SILControl _ctrl;
	private final CvtBool _checkedValue;
	private final String _labelKey;
	private final String _tooltipKey;

	public SCheckBox(String labelKey, String tooltipKey, String propKey, CvtBool checkedValue) {
		super(ResSIL.getString(labelKey));
		_labelKey = labelKey;
		_tooltipKey = tooltipKey;
		_ctrl = new SILControl(propKey);
		_checkedValue = checkedValue;
		setToolTipText(ResSIL.getString(tooltipKey));
		// Writes the value matching the box: with checkedValue true, checking writes true; with
		// checkedValue false, checking writes false. Nothing is written while no logical is bound.
		addActionListener(e -> {
			if (_ctrl._log != null)
				_ctrl.change(new CvtBool(isSelected() == _checkedValue.Bool()));
		});
	}

	/** Follows the language. */
	public void refreshUI() {
		setText(ResSIL.getString(_labelKey));
		setToolTipText(ResSIL.getString(_tooltipKey));
	}

	@Override
	public SILControl getControl() {
		return _ctrl;
	}

	@Override
	public void updateFromLog() {
		Object val = _ctrl.getValue();
		// A missing or non-CvtBool value leaves the box unchecked.
		setSelected(val instanceof CvtBool && ((CvtBool) val).Bool() == _checkedValue.Bool());
	}
}
