/*
 * Edits an option holding a list of law codes as one line of text, converted to and from a
 * StringListOption. Each time a value is shown, the tool tip is rebuilt with each code's label
 * from the law manager of _lawManagerKey.
 */
package Cvt.Option;

import Cvt.Law.LawManager;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JLabel;

/**
 * Option holding a list of law codes of a law manager, typed as "30;31". The tool tip names the
 * laws of the list.
 */
public class OptionItemLawList extends OptionItem {

	/** Key of the law manager */
	private final String _lawManagerKey;

	public OptionItemLawList(String ongletName, int optionType, String labelName, String key, String id, String lawManagerKey) {
		super(ongletName, optionType, labelName, key, id);
		_lawManagerKey = lawManagerKey;
	}

	@Override
	public void initPanel() {
		_nameLbl = new JLabel(ResCvt.getString(getLabelName()));
		_optionComponent = new CvtJTextField(20);
		_panel = new CvtJPanel();
		_panel.add(_nameLbl, new GBC(0, 0).setAnchor(17).setFill(0).setWeight(0, 0).setInsets(0, 0, 0, 5));
		_panel.add(_optionComponent, new GBC(1, 0).setAnchor(17).setFill(2).setWeight(100, 0));
	}

	@Override
	public Object getComponentValue() {
		return StringListOption.valueOf(((CvtJTextField) _optionComponent).getText());
	}

	@Override
	protected void setComponentValue(Object val) {
		// A value that is not a StringListOption, null included, shows as the list read from empty
		// text.
		StringListOption laws = val instanceof StringListOption ? (StringListOption) val : StringListOption.valueOf("");
		((CvtJTextField) _optionComponent).setText(laws.toString());
		StringBuilder tip = new StringBuilder();
		LawManager mng = LawManager.getManager(_lawManagerKey);
		// Example: codes 30 and 31 give the tip "30: <label of 30>, 31: <label of 31>"; each code
		// is parsed as an int for the label lookup.
		for (String code : laws)
			tip.append(tip.length() > 0 ? ", " : "").append(code).append(": ").append(mng.getLawLabel(Integer.parseInt(code)));
		_optionComponent.setToolTipText(tip.toString());
	}

	@Override
	public void verify() throws DialogException {
		try {
			// Reads the list from the current text and checks that every code is an int, so the
			// error points at the field.
			for (String code : (StringListOption) getComponentValue())
				Integer.parseInt(code);
		} catch (NumberFormatException e) {
			throw new DialogException(e, _optionComponent);
		}
	}
}
