/*
 * Edits a number option that can be turned off, as a check box beside a text field. The value is a
 * Double: the field's number when the box is checked, -1 when it is not. initPanel creates the box
 * and field that every other method uses, so it must run first. verify reports a bad number as a
 * dialog error, while getComponentValue would throw on it.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtCheckBox;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Number option that can be switched off: a check box and a field for the number. The option
 * holds the number, or -1 when the box is not checked.
 */
public class OptionItemCheckBoolWithJTF extends OptionItem {

	/** Text of the label of the field */
	private final String _fieldLabel;

	/** Tool tip of the field, may be null */
	private final String _fieldTip;

	/** Accepted values, null for any */
	private Interval _interval = null;

	private CvtJTextField _field;

	/**
	 * @param fieldLabel text of the label of the field
	 */
	public OptionItemCheckBoolWithJTF(String ongletName, int optionType, String labelName, String key, String id, String fieldLabel) {
		super(ongletName, optionType, labelName, key, id);
		_fieldLabel = fieldLabel;
		_fieldTip = null;
	}

	/**
	 * @param fieldLabelKey resource key of the label of the field
	 * @param fieldDescKey resource key of the tool tip of the field
	 */
	public OptionItemCheckBoolWithJTF(String ongletName, int optionType, String labelName, String key, String id, String fieldLabelKey,
			String fieldDescKey) {
		super(ongletName, optionType, labelName, key, id);
		_fieldLabel = ResCvt.getString(fieldLabelKey);
		_fieldTip = ResCvt.getString(fieldDescKey);
	}

	public void setInterval(Interval interval) {
		_interval = interval;
	}

	@Override
	public void initPanel() {
		final JCheckBox box = new CvtCheckBox(ResCvt.getString(getLabelName()));
		_optionComponent = box;
		_field = new CvtJTextField(8);
		_field.setToolTipText(_fieldTip);
		box.addActionListener(e -> _field.setEnabled(box.isSelected()));
		_panel = new CvtJPanel();
		_panel.add(box, new GBC(0, 0).setAnchor(17).setFill(0).setWeight(0, 0));
		_panel.add(new JLabel(_fieldLabel), new GBC(1, 0).setAnchor(13).setFill(0).setWeight(100, 0).setInsets(0, 10, 0, 5));
		_panel.add(_field, new GBC(2, 0).setAnchor(17).setFill(0).setWeight(0, 0));
	}

	@Override
	public Object getComponentValue() {
		if (!((JCheckBox) _optionComponent).isSelected())
			return Double.valueOf(-1);
		// Double.valueOf throws NumberFormatException on text that is not a number, such as an
		// empty field.
		return Double.valueOf(_field.getText().trim());
	}

	@Override
	protected void setComponentValue(Object val) {
		// Any non-negative number turns the option on, zero included; a negative number or a
		// non-Number value turns it off. Example: Integer 4 checks the box and shows "4.0", since
		// the text comes from the double.
		double value = val instanceof Number ? ((Number) val).doubleValue() : -1;
		boolean on = value >= 0;
		((JCheckBox) _optionComponent).setSelected(on);
		_field.setText(on ? String.valueOf(value) : "");
		// Needed because setSelected does not fire the box's action listener, so the field would
		// otherwise keep its old enabled state.
		_field.setEnabled(on);
	}

	@Override
	public void verify() throws DialogException {
		// An unchecked box is valid whatever the field holds, since the value will be -1.
		if (!((JCheckBox) _optionComponent).isSelected())
			return;
		try {
			double value = Double.parseDouble(_field.getText().trim());
			if (_interval == null || _interval.contains(value))
				return;
		} catch (NumberFormatException e) {
			// reported below
		}
		// Text that is not a number and a number outside _interval get the same message; with no
		// interval the range text is empty.
		throw new DialogException(ResCvt.msgFormat("DLG_MSG_VALUE_OUT_OF_RANGE", _interval == null ? "" : _interval.toString()), _field);
	}
}
