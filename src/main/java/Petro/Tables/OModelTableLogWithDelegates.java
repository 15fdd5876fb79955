/*
 * Serves as the base for delegate tables: it maps named groups of delegates to model column
 * indices and reads the cost settings from the document options.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Table of components made of delegates gathered in groups of columns (the groups of the
 * subclass), with the currency and the costs of the document.
 */
public abstract class OModelTableLogWithDelegates extends ModelTableLogWithDelegates implements ModelTableLogWithDelegateWithGroupedCol
{
	public OModelTableLogWithDelegates(Appl appl, int type)
	{
		super(appl, type);
	}

	/** @return the model columns of a group */
	public Set<Integer> getGroupColumns(String groupKey)
	{
		// A TreeSet keeps the indices sorted and free of duplicates, even when two keys cover the
		// same columns.
		Set<Integer> cols = new TreeSet<Integer>();
		List<String> keys = getGroups().get(groupKey);
		if (keys != null)
			for (String key : keys)
			{
				ModelTableLogDelegateInterface delegate = getDelegate(key);
				// A key with no delegate, or a delegate whose start is below zero, adds no
				// columns; for example, a delegate of 4 columns starting at 10 adds 10 to 13.
				int start = (delegate == null) ? -1 : getDelegateStartingIdx(delegate);
				for (int i = 0; start >= 0 && i < delegate.getColumnCount(); i++)
					cols.add(start + i);
			}
		return cols;
	}

	/** @return the currency of the costs of the document */
	public String getCurrency()
	{
		// Without a document the currency is empty; otherwise it is read from the Moca options.
		return getDoc() == null ? "" : String.valueOf(getDoc().getDocOptions().getProperty("Moca", "Currency"));
	}

	/** @return true when the document computes the costs */
	public boolean withCost()
	{
		return getDoc() != null && getDoc().getDocOptions().isProperty("Moca", "CostsEnable");
	}
}
