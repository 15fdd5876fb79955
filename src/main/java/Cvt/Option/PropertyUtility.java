/*
 * Base for adapters that carry an option item's value between its component and the stored
 * options; each subclass chooses how the value is read and written.
 */
package Cvt.Option;

/**
 * Moves the value of an option item between its component and its option set.
 */
public abstract class PropertyUtility {

	protected final OptionItem _item;

	public PropertyUtility(OptionItem item) {
		_item = item;
	}

	/** Shows the value of the option in the component. */
	public abstract void initValue();

	/**
	 * Stores the value of the component in the option.
	 * @return true if the option changed
	 */
	public abstract boolean saveProperty();
}
