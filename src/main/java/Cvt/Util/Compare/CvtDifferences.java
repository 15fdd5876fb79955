/*
 * Records how a left and a right comparable differ. Simple properties map to (left, right) value
 * pairs, and composed properties map to lists of nested differences. Both maps are TreeMaps, so
 * toString writes entries in key order: simple pairs first, then nested blocks in braces. Property
 * names go through ResLogProp when a resource exists, and values are shortened to 100 characters.
 */
package Cvt.Util.Compare;

import Cvt.Res.ResLogProp;

import Util.Bean.CvtComparable;
import Util.Bean.CvtPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CvtDifferences
{
	public static final String PREFIX_LOGICAL_PROP = "LOGICAL_PROP_";
	private CvtComparable _lf;
	private CvtComparable _lr;
	//left and right value
	public Map<String, CvtPair<Object, Object>> _propertiesDiffs = new TreeMap<>();
	public Map<String, List<CvtDifferences>> _composedPropDiffs = new TreeMap<>();

	public CvtDifferences(CvtComparable lf, CvtComparable lr)
	{
		this._lf = lf;
		this._lr = lr;
	}
	public CvtComparable getLogicalLeft()
	{
		return _lf;
	}
	public CvtComparable getLogicalRight()
	{
		return _lr;
	}
	public static String getLogPropCode(String prop)
	{
		// Prefixes the upper-cased name, for example "name" becomes "LOGICAL_PROP_NAME"; a null
		// prop throws.
		return PREFIX_LOGICAL_PROP + prop.toUpperCase();
	}
	public void add(String property, Object val1, Object val2)
	{
		// A second add for the same property replaces the earlier pair.
		_propertiesDiffs.put(property, new CvtPair<>(val1, val2));
	}
	public void add(String parentProperty, CvtDifferences subdiff)
	{
		// Nested differences accumulate per parent property, in the order they were added.
		List<CvtDifferences> diffs = _composedPropDiffs.get(parentProperty);
		if (diffs == null)
		{
			diffs = new ArrayList<>();
			_composedPropDiffs.put(parentProperty, diffs);
		}
		diffs.add(subdiff);
	}

	public String getDescProperty(String prop)
	{
		String desc = ResLogProp.findString(prop);
		// Falls back to the raw key when ResLogProp has no text for it.
		if (desc == null)
			desc = prop;
		return desc;
	}

	public boolean isEmpty()
	{
		return _composedPropDiffs.isEmpty() && _propertiesDiffs.isEmpty();
	}
	private String limitedInfo(Object o)
	{
		if (o == null)
			return "null";
		String info = o.toString();
		int l = info.length();
		// Text under 100 characters is returned unchanged; longer text keeps its first 100
		// characters plus "...\n", so a 100-character value still gains the suffix.
		if (l < 100)
			return info;
		return info.substring(0, 100) + "...\n";
	}
	public Set<String> getKeys()
	{
		return _propertiesDiffs.keySet();
	}
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, CvtPair<Object, Object>> entry : _propertiesDiffs.entrySet())
		{
			sb.append(getDescProperty(entry.getKey()));
			sb.append(" : ");
			CvtPair<Object, Object> val = entry.getValue();
			sb.append(limitedInfo(val.getE1()));
			sb.append(" -> ");
			sb.append(limitedInfo(val.getE2()));
			sb.append("\n");
		}
		for (Map.Entry<String, List<CvtDifferences>> entry : _composedPropDiffs.entrySet())
		{
			sb.append(getDescProperty(entry.getKey()));
			sb.append(" : {");
			for (CvtDifferences d : entry.getValue())
			{
				// Nested entries render recursively and supply their own line breaks.
				sb.append(d.toString());
			}
			sb.append("}\n");
		}
		return sb.toString();
	}
}
