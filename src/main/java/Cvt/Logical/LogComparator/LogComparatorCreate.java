/*
 * Compares logicals by their creation index.
 */
package Cvt.Logical.LogComparator;

import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

import java.util.Comparator;

/**
 * Orders logicals by creation index ("$Create"), the order of the DataManager's collections. Two
 * logicals with the same index compare equal; a logical without index comes first.
 */
public class LogComparatorCreate implements Comparator<Object>
{
	@Override
	public int compare(Object o1, Object o2)
	{
		// Long.compare avoids the overflow a subtraction would hit with the MIN_VALUE used for
		// missing indexes.
		return Long.compare(getCreate(o1), getCreate(o2));
	}

	static long getCreate(Object log)
	{
		// A null logical counts as Long.MIN_VALUE, like one without "$Create".
		Object create = log == null ? null : ((Logical) log).getProperty("$Create");
		return create == null ? Long.MIN_VALUE : ((CvtNumber) create).Long();
	}
}
