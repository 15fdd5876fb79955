/*
 * Edits a text property in a word-wrapping text area with the given number of visible rows,
 * wrapped in a scroll pane. Missing values show as empty, and the text is returned as typed.
 */
package Cvt.Box.Modifiers;

import Cvt.Logical.Logical;

import Util.Swing.CvtJTextArea;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A text area editing a text property.
 */
public class JTALogModifier implements ILogModifierWithRessource {
	private final String _propKey;
	private final CvtJTextArea _ctrl;
	/**
	 * This scroll pane, not the text area, is the component to lay out.
	 */
	private final JScrollPane _scroll;

	public JTALogModifier(String propKey, int rows) {
		_propKey = propKey;
		_ctrl = new CvtJTextArea(rows, 20);
		_ctrl.setLineWrap(true);
		_ctrl.setWrapStyleWord(true);
		_scroll = new JScrollPane(_ctrl);
	}

	@Override
	public String getPropKey() {
		return _propKey;
	}

	@Override
	public JComponent getComponent() {
		return _scroll;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Applied to the text area, since it is the part that takes the input.
		_ctrl.setEnabled(enabled);
	}

	@Override
	public void copyToCtrl(Logical log) {
		Object value = log.getProperty(_propKey);
		_ctrl.setText(value == null ? "" : value.toString());
	}

	@Override
	public Object getValue() {
		// Returned untrimmed and never refused, so an empty text is a valid value.
		return _ctrl.getText();
	}
}
