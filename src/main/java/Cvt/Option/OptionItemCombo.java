/*
 * Shows an option whose value is one element of a fixed list, in a combo that cannot be edited.
 * initPanel builds the shown texts through translate in list order, so a combo index maps straight
 * back to the same index of _comboList. Values go in and out as list elements, never as texts.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Option taking one value of a list, chosen in a combo. Texts of the list are resource keys.
 */
public class OptionItemCombo extends OptionItem {

	/** Values of the list */
	protected final Object[] _comboList;

	public OptionItemCombo(String ongletName, int optionType, String labelName, Object[] comboList, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
		_comboList = comboList;
	}

	/** @return the text shown for a value of the list */
	protected Object translate(Object value) {
		// Strings are looked up as resource keys; other values are shown as they are.
		return value instanceof String ? ResCvt.getString((String) value) : value;
	}

	/** @return the combo showing the texts */
	protected JComboBox createCombo(Object[] translatedList) {
		CvtComboBox cbo = new CvtComboBox(translatedList);
		cbo.setEditable(false);
		return cbo;
	}

	@Override
	public void initPanel() {
		Object[] translated = new Object[_comboList.length];
		for (int i = 0; i < _comboList.length; i++)
			translated[i] = translate(_comboList[i]);
		_optionComponent = createCombo(translated);
		_nameLbl = new JLabel(ResCvt.getString(getLabelName()));
		_panel = new CvtJPanel();
		_panel.add(_nameLbl, new GBC(0, 0).setAnchor(17).setFill(0).setWeight(100, 0).setInsets(0, 0, 0, 5));
		_panel.add(_optionComponent, new GBC(1, 0).setAnchor(13).setFill(0).setWeight(0, 0));
	}

	@Override
	public Object getComponentValue() {
		int idx = ((JComboBox) _optionComponent).getSelectedIndex();
		// With no selection the option reads as null.
		return idx < 0 ? null : _comboList[idx];
	}

	@Override
	protected void setComponentValue(Object val) {
		// When several elements equal the value, the last one is selected; a value not in the list
		// leaves the selection unchanged.
		for (int i = 0; i < _comboList.length; i++)
			if (_comboList[i].equals(val))
				((CvtComboBox) _optionComponent).setSelectedIndexCvt(i);
	}
}
