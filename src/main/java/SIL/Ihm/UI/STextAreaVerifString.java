/*
 * Multi-line text control bound to one property through its SILControl. updateFromLog loads the
 * value into the area, and losing the focus writes the text back through the control. Enter only
 * inserts a line here and never commits.
 */
package SIL.Ihm.UI;

import SIL.Res.ResSIL;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;

/**
 * Area editing a text property over several lines; the text is kept when the area loses the
 * focus.
 */
public class STextAreaVerifString extends JTextArea implements SControlledComponent {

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
				// Nothing is written without a logical or while the area is read-only or disabled,
				// so a panel disabled by its Lock property never changes the property.
				if (_ctrl._log != null && isEditable() && isEnabled())
					_ctrl.change(getText());
			}
		});
	}

	@Override
	public SILControl getControl() {
		return _ctrl;
	}

	@Override
	public void updateFromLog() {
		Object val = _ctrl.getValue();
		// A null value shows as an empty area, not as the text "null".
		setText(val == null ? "" : val.toString());
	}
}
