/*
 * Pairs an option item with a default value and a lock flag. The constructor splits the item's ID
 * into a document option key and ID, using ":-:" as the separator.
 */
package Cvt.UseMode;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;

import java.util.regex.Pattern;

/**
 * Default option
 */
public class DefaultOption {
	private final OptionItem optionItem;
	private final Object value;
	private final boolean locked;
	private final String docOptKey, docOptID;

	public DefaultOption(OptionItem optionItem, Object value, boolean locked) {
		this.optionItem = optionItem;
		this.value = value;
		this.locked = locked;

		// Throws a RuntimeException from the constructor when the item's ID is not in key:-:id
		// form.
		String docKeyID = optionItem.getID();
		String[] docKeyIDs = getDocOptKeyID(docKeyID);
		docOptKey = docKeyIDs[0];
		docOptID = docKeyIDs[1];
	}

	/**
	 * document default option
	 */
	public OptionItem getOptionItem() {
		return optionItem;
	}

	/**
	 * option value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * is locked
	 */
	public boolean isLocked() {
		return locked;
	}

	public String getOptKeyID() {
		return OptionsTools.getfullID(optionItem.getKey(), optionItem.getID());
	}

	public String getDocOptKey() {
		return docOptKey;
	}

	public String getDocOptID() {
		return docOptID;
	}

	/**
	 * Inverse of getDocOptKeyID: ("a", "b") gives "a:-:b", and splitting that gives {"a", "b"}
	 * back.
	 */
	public static final String getOptId(String docOptKey, String docOptID) {
		return docOptKey + ":-:" + docOptID;
	}
	/**
	 * @return {key, id}
	 */
	public static String[] getDocOptKeyID(String fullId) {
		// Pattern.quote makes the separator match literally. Example: "a:-:b:-:c" gives three
		// parts and throws. "a:-:" gives one part, because split drops trailing empty strings, and
		// throws.
		String[] s = fullId.split(Pattern.quote(":-:"));
		if (s != null && s.length == 2) {
			return s;
		}
		throw new RuntimeException("Option key-Id does not match with expected format key:-:id (" + fullId +")");
	}
}
