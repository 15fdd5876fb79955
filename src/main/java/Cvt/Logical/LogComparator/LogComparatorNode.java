/*
 * Sorts nodes first by data type.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import java.util.Comparator;

/**
 * Orders nodes by data type, then by name.
 */
public class LogComparatorNode implements Comparator<Logical>
{
	private final LogComparatorName _byName = new LogComparatorName();

	@Override
	public int compare(Logical o1, Logical o2)
	{
		// Lower data types come first; nodes of the same type fall back to the name, then the
		// creation index, through LogComparatorName.
		int c = Integer.compare(o1.getDataType(), o2.getDataType());
		return c != 0 ? c : _byName.compare(o1, o2);
	}
}
