/*
 * Sorts texts so that the numbers inside them follow their value. Both texts are walked together:
 * a run of digits in each is compared as a whole number, and other characters are compared one by
 * one, optionally ignoring case. getInstance hands out two shared instances, one case-sensitive
 * and one case-insensitive.
 */
package Util.Collection.Comparator;

import java.util.Comparator;

/**
 * Compares texts in natural order: runs of digits compare by their value, so "a2" comes before
 * "a10".
 */
public class AlphaNumComparator implements Comparator<String>
{
	private static final AlphaNumComparator __caseSensitive = new AlphaNumComparator(false);
	private static final AlphaNumComparator __ignoreCase = new AlphaNumComparator(true);

	private final boolean _ignoreCase;

	private AlphaNumComparator(boolean ignoreCase)
	{
		_ignoreCase = ignoreCase;
	}

	public static AlphaNumComparator getInstance(boolean ignoreCase)
	{
		return ignoreCase ? __ignoreCase : __caseSensitive;
	}

	@Override
	public int compare(String s1, String s2)
	{
		int i1 = 0, i2 = 0;
		while (i1 < s1.length() && i2 < s2.length())
		{
			char c1 = s1.charAt(i1), c2 = s2.charAt(i2);
			if (Character.isDigit(c1) && Character.isDigit(c2))
			{
				int end1 = endOfDigits(s1, i1), end2 = endOfDigits(s2, i2);
				// leading zeros do not count; the longer number is the greater
				String n1 = stripZeros(s1.substring(i1, end1)), n2 = stripZeros(s2.substring(i2, end2));
				// Comparing the stripped lengths and then the digits avoids parsing, so runs of
				// any length work without overflow. For example, "a2" against "a10" gives 1 - 2 =
				// -1.
				int cmp = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
				if (cmp != 0)
				{
					return cmp;
				}
				i1 = end1;
				i2 = end2;
			}
			else
			{
				if (_ignoreCase)
				{
					c1 = Character.toLowerCase(c1);
					c2 = Character.toLowerCase(c2);
				}
				if (c1 != c2)
				{
					return c1 - c2;
				}
				i1++;
				i2++;
			}
		}
		// When one text runs out, the one with a longer remainder sorts last, so "ab" against
		// "abc" gives 0 - 1 = -1. "a01" against "a1" gives 0, so those two texts are equal.
		return (s1.length() - i1) - (s2.length() - i2);
	}

	private static int endOfDigits(String s, int start)
	{
		int end = start;
		while (end < s.length() && Character.isDigit(s.charAt(end)))
		{
			end++;
		}
		return end;
	}

	private static String stripZeros(String digits)
	{
		int i = 0;
		// Stops one short of the end so that an all-zero run keeps one digit: "000" becomes "0".
		while (i < digits.length() - 1 && digits.charAt(i) == '0')
		{
			i++;
		}
		return digits.substring(i);
	}
}
