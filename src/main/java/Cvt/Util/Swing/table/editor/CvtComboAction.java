/*
 * Stands as an action entry in a combo; choosing it runs actionPerformed. The action stores the
 * value chosen with setCellEditorValue, for the editor to read back with getCellEditorValue.
 */
package Cvt.Util.Swing.table.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Entry of a combo that runs an action (a dialog choosing a value) instead of being a value:
 * the action sets the value chosen with setCellEditorValue.
 */
public abstract class CvtComboAction implements ActionListener {

	/**
	 * Starts as the value before the action and is replaced by the value the action chooses.
	 */
	private Object _value;

	/**
	 * @param value value before the action runs
	 */
	public CvtComboAction(Object value) {
		_value = value;
	}

	@Override
	public abstract void actionPerformed(ActionEvent e);

	public Object getCellEditorValue() {
		return _value;
	}

	public void setCellEditorValue(Object value) {
		_value = value;
	}
}
