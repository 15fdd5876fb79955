/*
 * Edits a number option in a single text field, with an optional range that verify checks. The
 * value written keeps the type the option already holds, so whole-number options stay whole.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JLabel;

/**
 * Number option edited in a text field.
 */
public class OptionItemFieldDouble extends OptionItem {

	/** Accepted values, null for any */
	private Interval _interval = null;

	public OptionItemFieldDouble(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	public void setInterval(Interval interval) {
		_interval = interval;
	}

	@Override
	public void initPanel() {
		_nameLbl = new JLabel(ResCvt.getString(getLabelName()));
		_optionComponent = new CvtJTextField(10);
		_panel = new CvtJPanel();
		_panel.add(_nameLbl, new GBC(0, 0).setAnchor(17).setFill(0).setWeight(100, 0).setInsets(0, 0, 0, 5));
		_panel.add(_optionComponent, new GBC(1, 0).setAnchor(13).setFill(0).setWeight(0, 0));
	}

	/** @return the number of the field, whole when the option holds a whole number (Long, Integer) */
	@Override
	public Object getComponentValue() {
		// The option's current value picks the result type. Example: text "2.7" gives Long 2 when
		// the option holds a Long, Integer 2 for an Integer, and Double 2.7 otherwise; the cast
		// drops the fraction toward zero.
		double value = Double.parseDouble(((CvtJTextField) _optionComponent).getText().trim());
		Object old = getOptionsTools().getProperty(_key, _id);
		if (old instanceof Long)
			return Long.valueOf((long) value);
		if (old instanceof Integer)
			return Integer.valueOf((int) value);
		return Double.valueOf(value);
	}

	@Override
	protected void setComponentValue(Object val) {
		((CvtJTextField) _optionComponent).setText(val == null ? "" : val.toString());
	}

	@Override
	public void verify() throws DialogException {
		try {
			double value = Double.parseDouble(((CvtJTextField) _optionComponent).getText().trim());
			if (_interval == null || _interval.contains(value))
				return;
		} catch (NumberFormatException e) {
			// reported below
		}
		// Text that is not a number and a number outside _interval give the same message, with an
		// empty range text when there is no interval.
		throw new DialogException(ResCvt.msgFormat("DLG_MSG_VALUE_OUT_OF_RANGE", _interval == null ? "" : _interval.toString()),
				_optionComponent);
	}
}
