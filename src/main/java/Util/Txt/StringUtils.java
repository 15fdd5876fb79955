/*
 * Generates a free variant of a name by adding or bumping a trailing number, tested against a
 * caller-supplied acceptance check. Also holds small helpers for string prefixes, array
 * concatenation and parsing a bracketed list of integers.
 */
package Util.Txt;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public interface AllowedNewName {
		abstract public boolean allowed(String name);
	}

	private static Pattern _nameAndIDSeparator = Pattern.compile("^(.*[^0-9])([0-9]+)$");

	private static final String UNDERSCORE_SUFFY = "_";

	/**
	 * Any name other than actualName is accepted, so the result is the first variant. For example,
	 * "report" becomes "report_2" and "item7" becomes "item8".
	 */
	public static String getNewName(String actualName) {
		AllowedNewName allowedName = new AllowedNewName() {
			@Override
			public boolean allowed(String name) {
				return (!name.equals(actualName));
			}
		};

		return getNewName(actualName, allowedName, _nameAndIDSeparator, UNDERSCORE_SUFFY);
	}

	/**
	 * The pattern needs a non-digit before the trailing digits, so "7" does not match and becomes
	 * "7_2".
	 */
	public static String getNewName(String actualName, AllowedNewName allowedNames, Pattern specPattern,
			String defaultSeparator) {

		if (allowedNames == null || allowedNames.allowed(actualName))
			return actualName;

		Matcher matcher = specPattern.matcher(actualName);
		if (!matcher.matches()) {
			// No spec => adding 2
			return getNewName(actualName + defaultSeparator, 2, allowedNames);
		}

		// the new index
		assert matcher.groupCount() == 2;
		String prefix = matcher.group(1);
		String num = matcher.group(2);
		return getNewName(prefix, Integer.parseInt(num) + 1, allowedNames);
	}

	/**
	 * Starts at baseName plus startIdx and keeps incrementing the number until allowedNames
	 * accepts a candidate.
	 */
	private static String getNewName(String baseName, int startIdx, AllowedNewName allowedNames) {

		String newName = baseName + startIdx;
		long num = startIdx;
		while (!allowedNames.allowed(newName)) {
			StringBuffer sb = new StringBuffer();
			sb.append(baseName);
			sb.append(String.valueOf(num));
			newName = sb.toString();
			num++;
		}
		return newName;
	}

	/**
	 * The result is taken from a. For example, "flower" and "flight" give "fl", and if one string
	 * is a prefix of the other, the shorter one is returned.
	 */
	public static String greatestCommonPrefix(String a, String b) {
		int minLength = Math.min(a.length(), b.length());
		for (int i = 0; i < minLength; i++) {
			if (a.charAt(i) != b.charAt(i)) {
				return a.substring(0, i);
			}
		}
		return a.substring(0, minLength);
	}

	/**
	 * Returns original itself when there is nothing to add; otherwise returns a longer copy with
	 * the extra strings appended.
	 */
	public static String[] concat(String[] original, String... more) {

		if (more == null || more.length == 0)
			return original;

		int l = original.length;
		original = Arrays.copyOf(original, l + more.length);
		for (int i = 0; i < more.length; i++)
			original[l + i] = more[i];

		return original;
	}

	/**
	 * All whitespace is removed and the first and last characters are dropped as brackets, so "[1,
	 * 2, 3]" gives {1,2,3}. "[]" leaves one empty piece, and Integer.parseInt rejects it with
	 * NumberFormatException.
	 */
	public static int[] parseStringToArray(String numbers) {

		String nums = numbers.replaceAll("[\\p{Z}\\s]+", "");
		String[] array = nums.substring(1, nums.length() - 1).split(",");

		int[] values = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			values[i] = Integer.parseInt(array[i]);
		}

		return values;
	}
}
