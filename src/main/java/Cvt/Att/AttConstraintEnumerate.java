/*
 * Enumeration constraint whose accept compares values by their text. In XML it is a logprop
 * element with one nested logprop per value, named value_0, value_1 and so on. Reading clears the
 * list, and each value then comes back through setProperty with those names, which grows the list
 * to fit the index.
 */
package Cvt.Att;

import Cvt.Logical.LogPropParent;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Constraint of an attribute: its values must be one of the values listed, compared as text.
 */
public class AttConstraintEnumerate implements CloneableLogProperty, CvtCloneable, LogPropParent
{
	private static final String VALUE_PREFIX = "value_";

	/**
	 * The list passed to the constructor is kept as is, so later changes made through that
	 * reference show here.
	 */
	private final List<Object> _values;

	public AttConstraintEnumerate()
	{
		this(new ArrayList<Object>());
	}

	public AttConstraintEnumerate(List<Object> values)
	{
		_values = values;
	}

	public boolean accept(Object value)
	{
		// Matching by text means an allowed Integer 3 accepts the string "3", and a null value
		// matches an allowed null because both give "null".
		for (Object v : _values)
			if (String.valueOf(v).equals(String.valueOf(value)))
				return true;
		return false;
	}

	@Override
	public AttConstraintEnumerate clone()
	{
		// The copy has its own list, but the value objects are shared with the original.
		return new AttConstraintEnumerate(new ArrayList<Object>(_values));
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality uses order and element equals rather than text, so [1] and ["1"] are unequal
		// even though accept treats them alike.
		return obj instanceof AttConstraintEnumerate && ((AttConstraintEnumerate) obj)._values.equals(_values);
	}

	@Override
	public int hashCode()
	{
		return _values.hashCode();
	}

	@Override
	public String toString()
	{
		return _values.toString();
	}

	/**
	 * A logprop element holding one logprop per value ("value_0"...).
	 */
	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
	{
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + propName + "\">\n");
		out.addIndent(1);
		for (int i = 0; i < _values.size(); i++)
			XMLUtils.writeLogPropertyXML(out, VALUE_PREFIX + i, _values.get(i));
		out.addIndent(-1);
		out.write("</logprop>\n");
	}

	/**
	 * The values come back through setProperty.
	 */
	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
		_values.clear();
		return this;
	}

	@Override
	public boolean isComplexProperty()
	{
		return true;
	}

	@Override
	public Object setProperty(String key, Object value)
	{
		// The key must be "value_" followed by a decimal index; any other key throws
		// NumberFormatException. Gaps are padded with null: setting "value_2" on an empty list
		// gives [null, null, v] and returns null.
		int idx = Integer.parseInt(key.substring(VALUE_PREFIX.length()));
		while (_values.size() <= idx)
			_values.add(null);
		return _values.set(idx, value);
	}

	@Override
	public Object getProperty(String key)
	{
		int idx = Integer.parseInt(key.substring(VALUE_PREFIX.length()));
		// An index past the end gives null instead of throwing.
		return idx < _values.size() ? _values.get(idx) : null;
	}
}
