package SIL.Ihm.UI;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Res.ResSIL;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;

/**
 * Area editing a text property over several lines; the text is kept when the area loses the
 * focus.
 */
public class STextAreaVerifString extends JTextArea implements SComponentForSILPanel {

	private final SILControl _ctrl;

	public STextAreaVerifString(int rows, String propKey, String tooltipKey) {
		super(rows, 20);
		_ctrl = new SILControl(propKey);
		setLineWrap(true);
		setWrapStyleWord(true);
		setToolTipText(ResSIL.getString(tooltipKey));
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (_ctrl._log != null && isEditable() && isEnabled())
					_ctrl.change(getText());
			}
		});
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
