/*
 * Reads the option stored under the item's key and ID into its component. Writes the component's
 * value back only when it differs, and reports whether that write took place.
 */
package Cvt.Option;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Objects;

/**
 * Moves the value of an item to and from the one option of its key and ID.
 */
public class PropertyUtilitySimple extends PropertyUtility {

	public PropertyUtilitySimple(OptionItem item) {
		super(item);
	}

	@Override
	public void initValue() {
		OptionsToolsInterface opts = _item.getOptionsTools();
		_item.setComponentValue(opts.getProperty(_item.getKey(), _item.getID()));
	}

	@Override
	public boolean saveProperty() {
		OptionsToolsInterface opts = _item.getOptionsTools();
		Object value = _item.getComponentValue();
		// Objects.equals also matches two nulls, so no write happens in that case.
		if (Objects.equals(value, opts.getProperty(_item.getKey(), _item.getID())))
			return false;
		opts.setProperty(_item.getKey(), _item.getID(), value);
		return true;
	}
}
