/*
 * Edits a text property in a single-line text field. The property is shown through its toString,
 * or as empty when it is null. The raw text is returned as the value, without trimming or any
 * check. Subclasses reach the field directly to change how the value is shown and read.
 */
package Cvt.Box.Modifiers;

import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;

import javax.swing.JComponent;

/**
 * A text field editing a text property.
 */
public class JTFLogModifierString implements ILogModifierWithRessource {
	private final String _propKey;
	/**
	 * Protected so subclasses such as JTFLogModifierFL can read and fill the same field.
	 */
	protected final CvtJTextField _ctrl = new CvtJTextField();

	public JTFLogModifierString(String propKey) {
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
		Object value = log.getProperty(_propKey);
		_ctrl.setText(value == null ? "" : value.toString());
	}

	@Override
	public Object getValue() throws DialogException {
		// Never throws here; the throws clause lets subclasses refuse bad text.
		return _ctrl.getText();
	}
}
