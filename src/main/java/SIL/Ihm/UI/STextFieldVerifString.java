package SIL.Ihm.UI;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Res.ResSIL;

import Util.Swing.CvtJTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Field editing a text property; the text is kept when the field loses the focus or on Enter.
 */
public class STextFieldVerifString extends CvtJTextField implements SComponentForSILPanel {

	protected final SILControl _ctrl;

	public STextFieldVerifString(String propKey, String tooltipKey) {
		super(20);
		_ctrl = new SILControl(propKey);
		setToolTipText(ResSIL.getString(tooltipKey));
		addActionListener(e -> commit());
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
	}

	/** Keeps the text typed. */
	protected void commit() {
		if (_ctrl._log != null && isEditable() && isEnabled())
			_ctrl.change(getText());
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
		setText(val == null ? "" : val.toString());
	}
}
