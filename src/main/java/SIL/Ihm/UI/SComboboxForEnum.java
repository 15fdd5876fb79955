package SIL.Ihm.UI;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Swing.CvtComboBox;
import Util.Swing.JComboBoxForEnumRenderer;

/**
 * Combo box editing an enum property (a type, a nature, a unit...), shown by their descriptions:
 * the user's choice is kept.
 */
public class SComboboxForEnum extends CvtComboBox<Object> implements SComponentForSILPanel {

	private final SILControl _ctrl;

	public SComboboxForEnum(Object[] values, String propKey) {
		super(values);
		setRenderer(new JComboBoxForEnumRenderer());
		_ctrl = new SILControl(propKey);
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
	public void setLogical(Logical log) {
		_ctrl._log = log;
		updateFromLog();
	}

	@Override
	public void setLogicalManager(DataManager mng) {
		_ctrl._mng = mng;
	}

	@Override
	public void setCmdRegister(CmdRegister register) {
		_ctrl._register = register;
	}

	@Override
	public String getPropertyKey() {
		return _ctrl._key;
	}

	@Override
	public void updateFromLog() {
		Object val = _ctrl.getValue();
		if (val != null)
			setSelectedItemCvt(val);
	}
}
