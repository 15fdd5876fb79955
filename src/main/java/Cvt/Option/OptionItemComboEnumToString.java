/*
 * Combo option over enumeration constants that stores each constant's name instead of the
 * constant, for example "RED" rather than the RED constant, and maps a stored name back to its
 * constant before selecting it.
 */
package Cvt.Option;

/**
 * Option holding the name of a constant of an enumeration, chosen in a combo.
 */
public class OptionItemComboEnumToString extends OptionItemComboEnum {

	public OptionItemComboEnumToString(String ongletName, int optionType, String labelName, String key, String id, Enum[] values) {
		super(ongletName, optionType, labelName, key, id, values);
	}

	@Override
	public Object getComponentValue() {
		Object value = super.getComponentValue();
		return value == null ? null : ((Enum) value).name();
	}

	@Override
	protected void setComponentValue(Object val) {
		for (Object value : _comboList)
			if (((Enum) value).name().equals(val))
				super.setComponentValue(value);
	}
}
