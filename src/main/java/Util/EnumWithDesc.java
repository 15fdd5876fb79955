/*
 * Lets a UI list enum constants by their descriptions. The name() requirement is met by any enum's
 * own method.
 */
package Util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * An enum whose constants are shown to the user by a description rather than their name.
 */
public interface EnumWithDesc {
	String getDesc();

	/**
	 * All the constants of the enum.
	 */
	EnumWithDesc[] getValues();

	String name();

	/**
	 * A copy of the array, sorted on the descriptions.
	 */
	static EnumWithDesc[] getSortedEnums(EnumWithDesc[] enums) {
		EnumWithDesc[] sorted = enums.clone();
		// Arrays.sort on objects is stable, so constants with the same description keep their
		// order. A null description throws.
		Arrays.sort(sorted, Comparator.comparing(EnumWithDesc::getDesc));
		return sorted;
	}
}
