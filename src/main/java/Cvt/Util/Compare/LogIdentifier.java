/*
 * Decides which logicals of two collections correspond. A singleton holds the comparison mode set
 * by init, and getKey derives each logical's matching key from that mode. identify indexes the
 * second collection by data type and key, and looks up each logical of the first. Matches are
 * stamped with a fresh flag, and unstamped second-collection logicals are appended as one-sided
 * rows.
 */
package Cvt.Util.Compare;

import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Logical.LogicalUtil;

import Util.Bean.CvtPair;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class that check if two logicals can be identified
 *
 */
public class LogIdentifier
{
	/**
	 * Stays INTERNAL_KEYS until init is called, and is shared by every caller of getInstance.
	 */
	private CompareLogicalsPanel.ComparisonMode _comparisonMode = CompareLogicalsPanel.ComparisonMode.INTERNAL_KEYS;

	private LogIdentifier()
	{

	}

	private static final LogIdentifier __instance = new LogIdentifier();

	public static LogIdentifier getInstance()
	{
		return __instance;
	}

	public void init(CompareLogicalsPanel.ComparisonMode comparisonMode)
	{
		_comparisonMode = comparisonMode;
	}

	private Object getKey(Logical log)
	{
		if (log == null)
		{
			return null;
		}
		// INTERNAL_KEYS, or any LogicalUtil, matches on "$Create". Otherwise a link's key is built
		// from its ends; for example, types 3 and 5 with keys 10 and 20 give "3#10#5#20". Nodes
		// use "Name" under BY_NAMES_NODES, and every other logical uses getKey.
		if (_comparisonMode != CompareLogicalsPanel.ComparisonMode.INTERNAL_KEYS && !(log instanceof LogicalUtil))
		{
			if (log instanceof LogLink)
			{
				LogLink link = (LogLink) log;
				StringBuilder sb = new StringBuilder();
				Logical src = link.getSrc();
				Logical dst = link.getDest();
				sb.append(src.getDataType());
				sb.append("#");
				sb.append(src.getKey().toString());
				sb.append("#");
				sb.append(dst.getDataType());
				sb.append("#");
				sb.append(dst.getKey().toString());
				return sb.toString();
			}
			else
			{
				if (_comparisonMode == CompareLogicalsPanel.ComparisonMode.BY_NAMES_NODES && log instanceof LogNode)
				{
					return log.getProperty("Name");
				}
				return log.getKey();
			}
		}
		else
		{
			return log.getProperty("$Create");
		}
	}
	public boolean identify(final Logical l1, final Logical l2)
	{
		// Two nulls identify with each other, and one null never does; otherwise the keys must be
		// equal.
		if (l1 == null && l2 == null)
		{
			return true;
		}
		if (l1 == null || l2 == null)
		{
			return false;
		}
		return getKey(l1).equals(getKey(l2));
	}
	public List<CvtPair<Logical, Logical>> identify(Collection<? extends Logical> set1, Collection<? extends Logical> set2)
	{
		List<CvtPair<Logical, Logical>> rows = new ArrayList<>();
		Map<Integer, Map<Object, Logical>> logsByTypes = new HashMap<Integer, Map<Object, Logical>>();
		Map<Object, Logical> logsByKeys;
		//index logicals of set 2 by type and key
		Iterator<? extends Logical> it2 = set2.iterator();
		Logical l2;
		while (it2.hasNext())
		{
			l2 = (Logical) it2.next();
			if (l2 == null)
			{
				continue;
			}

			logsByKeys = logsByTypes.get(l2.getDataType());
			if (logsByKeys == null)
			{
				logsByKeys = new HashMap<Object, Logical>();
				logsByTypes.put(l2.getDataType(), logsByKeys);
			}
			// Within one data type, a later logical with the same key replaces the earlier one in
			// the index, so the earlier one ends up listed as unmatched.
			Logical old = logsByKeys.put(getKey(l2), l2);
			assert (old == null);
		}
		// Matched second-collection logicals receive this value, and the final pass treats any
		// logical carrying it as already paired.
		long visitFlag = UniqFlag.get();
		for (Logical l1 : set1)
		{
			if (l1 == null){
				continue;
			}
			// Each non-null first-collection logical yields exactly one row, with a null partner
			// when its type or key is absent.
			l2 = null;
			logsByKeys = logsByTypes.get(l1.getDataType());
			if (logsByKeys != null)
			{
				l2 = (Logical) logsByKeys.get(getKey(l1));
				if (l2 != null)
				{
					l2.setFlag(visitFlag);
				}
			}
			rows.add(new CvtPair(l1, l2));
		}
		//look over logicals of set 2 that were not found
		it2 = set2.iterator();
		while (it2.hasNext())
		{
			l2 = (Logical) it2.next();
			if (l2 == null){
				continue;
			}
			if (l2.getFlag() == visitFlag){
				continue;
			}
			rows.add(new CvtPair(null, l2));
		}
		// Null entries are skipped above; a single (null, null) row is added only when both
		// collections contain null.
		if(set1.contains(null) && set2.contains(null)){
			rows.add(new CvtPair(null, null));
		}
		return rows;
	}
	public List<CvtPair<Logical, Logical>> identify(DataManager mng1, DataManager mng2, int dataType)
	{
		// Pairs the logicals of the given data type collected from each manager.
		return identify(mng1.collect(dataType), mng2.collect(dataType));
	}
}
