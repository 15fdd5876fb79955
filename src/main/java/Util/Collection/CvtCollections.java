/*
 * Copies lists and maps into an existing target, and turns an Integer list into an int array.
 */
package Util.Collection;

import java.util.List;
import java.util.Map;

/**
 * Helpers on collections.
 */
public class CvtCollections
{
	/**
	 * Makes dst hold the same elements as src (the elements themselves are not copied).
	 */
	public static <T> void shallowCopy(List<T> src, List<T> dst)
	{
		// src and dst must be different objects. With the same list, clear empties it before
		// addAll, and the list ends empty.
		dst.clear();
		dst.addAll(src);
	}

	/**
	 * Makes dst hold the same entries as src (keys and values themselves are not copied).
	 */
	public static <K, V> void shallowCopy(Map<K, V> src, Map<K, V> dst)
	{
		dst.clear();
		dst.putAll(src);
	}

	public static int[] toIntTable(List<Integer> list)
	{
		int[] table = new int[list.size()];
		for (int i = 0; i < table.length; i++)
		{
			// A null element fails with a NullPointerException on unboxing.
			table[i] = list.get(i);
		}
		return table;
	}
}
