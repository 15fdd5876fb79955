/*
 * Sorts logicals by name.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import java.util.Comparator;

/**
 * Orders logicals by name ignoring case, then by creation index.
 */
public class LogComparatorName implements Comparator<Logical>
{
	@Override
	public int compare(Logical o1, Logical o2)
	{
		// String.valueOf turns a missing name into the text "null", which then sorts like any
		// other name.
		int c = String.valueOf(o1.getProperty("Name")).compareToIgnoreCase(String.valueOf(o2.getProperty("Name")));
		return c != 0 ? c : Long.compare(LogComparatorCreate.getCreate(o1), LogComparatorCreate.getCreate(o2));
	}
}
