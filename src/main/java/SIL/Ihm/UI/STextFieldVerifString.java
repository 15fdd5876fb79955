/*
 * Single-line text control bound to one property through its SILControl. Enter and losing the
 * focus both call commit, which subclasses override to verify before delegating back here.
 */
package SIL.Ihm.UI;

import SIL.Res.ResSIL;

import Util.Swing.CvtJTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Field editing a text property; the text is kept when the field loses the focus or on Enter.
 */
public class STextFieldVerifString extends CvtJTextField implements SControlledComponent {

	protected final SILControl _ctrl;

	public STextFieldVerifString(String propKey, String tooltipKey) {
		super(20);
		_ctrl = new SILControl(propKey);
		setToolTipText(ResSIL.getString(tooltipKey));
		// Enter followed by a focus loss calls commit twice, the second time with the same text.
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
		// Nothing is written without a logical or while the field is read-only or disabled, so a
		// locked panel never changes the property.
		if (_ctrl._log != null && isEditable() && isEnabled())
			_ctrl.change(getText());
	}

	@Override
	public SILControl getControl() {
		return _ctrl;
	}

	@Override
	public void updateFromLog() {
		Object val = _ctrl.getValue();
		// A null value shows as an empty field, not as the text "null".
		setText(val == null ? "" : val.toString());
	}
}
