/*
 * Sorts logicals by numeric ID.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

import java.util.Comparator;

/**
 * Orders logicals by ID, then by creation index.
 */
public class LogComparatorID implements Comparator<Logical>
{
	@Override
	public int compare(Logical o1, Logical o2)
	{
		int c = Long.compare(((CvtNumber) o1.getProperty("ID")).Long(), ((CvtNumber) o2.getProperty("ID")).Long());
		// Two logicals with the same ID still get a fixed order when their creation indexes
		// differ.
		return c != 0 ? c : Long.compare(LogComparatorCreate.getCreate(o1), LogComparatorCreate.getCreate(o2));
	}
}
