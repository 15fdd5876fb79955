/*
 * Subclasses supply name validity and the lookup of existing objects, and getNewName joins them
 * with a forbidden list into one test that StringUtils.getNewName applies to each candidate name.
 */
package Util;

import Util.Txt.StringUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds a free name from a wanted one: the wanted name when it is free, else its trailing number
 * increased ("v3" gives "v4"), or "_2", "_3"... appended when it has none.
 */
public abstract class NameGenerator {
	/**
	 * The first group is a prefix ending in a non-digit and the second is the trailing digits, so
	 * "v3" splits into "v" and "3". A name made only of digits never matches.
	 */
	private static final Pattern NAME_AND_NUMBER = Pattern.compile("^(.*[^0-9])([0-9]+)$");

	/**
	 * Whether the name is well formed.
	 */
	public abstract boolean isCorrect(String name);

	/**
	 * The object that already has the name, or null.
	 */
	public abstract Object findByName(String name);

	public String getNewName(String name, List<String> forbidden) {
		return StringUtils.getNewName(name,
				n -> isCorrect(n) && findByName(n) == null && (forbidden == null || !forbidden.contains(n)),
				NAME_AND_NUMBER, "_");
	}
}
