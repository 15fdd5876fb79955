/*
 * Combo option over enumeration constants: the constant itself is stored, and it is shown by its
 * EnumWithDesc description or else by its toString text.
 */
package Cvt.Option;

import Util.EnumWithDesc;

/**
 * Option holding a constant of an enumeration, chosen in a combo.
 */
public class OptionItemComboEnum extends OptionItemCombo {

	public OptionItemComboEnum(String ongletName, int optionType, String labelName, String key, String id, Enum[] values) {
		super(ongletName, optionType, labelName, values, key, id);
	}

	@Override
	protected Object translate(Object value) {
		return value instanceof EnumWithDesc ? ((EnumWithDesc) value).getDesc() : value.toString();
	}
}
