/*
 * Orders any objects by their String.valueOf text, optionally ignoring case.
 */
package Util.Txt;

import java.util.Comparator;

/**
 * Compares any objects by their text.
 */
public class StringComparator implements Comparator<Object>
{
	private final boolean _caseSensitive;

	/**
	 * @param caseSensitive false to compare the texts ignoring case
	 */
	public StringComparator(boolean caseSensitive)
	{
		_caseSensitive = caseSensitive;
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		// String.valueOf turns null into "null", so null sorts as that word. Ignoring case, "abc"
		// comes before "ABD".
		String s1 = String.valueOf(o1);
		String s2 = String.valueOf(o2);
		return _caseSensitive ? s1.compareTo(s2) : s1.compareToIgnoreCase(s2);
	}
}
