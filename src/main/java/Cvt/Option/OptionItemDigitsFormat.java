/*
 * Edits the document's number format: a spinner for the digits after the separator and two fields
 * for the bounds of the decimal notation. setComponentValue spreads a DigitsFormater over the
 * three controls. getComponentValue builds a new one from the two limits, sets the digits, then
 * calls reconstructDF. verify checks that both limit fields hold numbers.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Number format option of the document: the digits after the separator and the bounds of the
 * decimal notation.
 */
public class OptionItemDigitsFormat extends OptionItem {

	private JSpinner _digits;

	private CvtJTextField _beginLimit, _endLimit;

	public OptionItemDigitsFormat(String ongletName, String labelName, String key, String id) {
		super(ongletName, 2, labelName, key, id);
	}

	@Override
	public void initPanel() {
		// The spinner starts at 3 and accepts whole values from 0 to 15 in steps of 1.
		_digits = new JSpinner(new SpinnerNumberModel(3, 0, 15, 1));
		_beginLimit = new CvtJTextField(8);
		_endLimit = new CvtJTextField(8);
		_optionComponent = _digits;
		_nameLbl = new JLabel(ResCvt.getString(getLabelName()));
		_panel = new CvtJPanel();
		_panel.add(_nameLbl, new GBC(0, 0, 2, 1).setAnchor(17).setFill(0).setWeight(100, 0));
		_panel.add(new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_AFTER_SEPARATOR")), new GBC(0, 1).setAnchor(17).setInsets(0, 20, 0, 5));
		_panel.add(_digits, new GBC(1, 1).setAnchor(17));
		_panel.add(new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_SCIENTIFIC_BEGIN")), new GBC(0, 2).setAnchor(17).setInsets(0, 20, 0, 5));
		_panel.add(_beginLimit, new GBC(1, 2).setAnchor(17));
		_panel.add(new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_SCIENTIFIC_END")), new GBC(0, 3).setAnchor(17).setInsets(0, 20, 0, 5));
		_panel.add(_endLimit, new GBC(1, 3).setAnchor(17));
	}

	@Override
	public Object getComponentValue() {
		// Both texts go through Double.parseDouble, which throws NumberFormatException on text
		// that is not a number; verify reports that case for the field concerned.
		DigitsFormater df = new DigitsFormater(Double.parseDouble(_beginLimit.getText().trim()), Double.parseDouble(_endLimit.getText().trim()));
		df.setDigitsAfterSeparator(((Number) _digits.getValue()).intValue());
		df.reconstructDF();
		return df;
	}

	@Override
	protected void setComponentValue(Object val) {
		// A value that is not a DigitsFormater, null included, shows the settings of a new default
		// DigitsFormater.
		DigitsFormater df = val instanceof DigitsFormater ? (DigitsFormater) val : new DigitsFormater();
		_digits.setValue(df.getDigitsAfterSeparator());
		_beginLimit.setText(String.valueOf(df.getScientificBeginLimit()));
		_endLimit.setText(String.valueOf(df.getScientificEndLimit()));
	}

	@Override
	public void verify() throws DialogException {
		// Stops at the first bad field, so the error points at that field.
		for (CvtJTextField field : new CvtJTextField[] { _beginLimit, _endLimit })
			try {
				Double.parseDouble(field.getText().trim());
			} catch (NumberFormatException e) {
				throw new DialogException(e, field);
			}
	}
}
