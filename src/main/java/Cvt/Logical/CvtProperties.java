/*
 * Holds named property values in an insertion-ordered map, with typed getters that interpret
 * CvtNumber or Boolean values. It also provides thin wrappers over XMLUtils that write or read one
 * property at a time. setProperty never stores null: a null value removes the key. clone builds a
 * new instance through the no-argument constructor, then copies each property through
 * copyProperty. copyProperty clones formats, cloneables, nested non-logical property objects,
 * lists and maps, and shares everything else.
 */
package Cvt.Logical;

import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtBool;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Typed properties read and written by name, with the helpers that write them as XML attributes
 * or nested elements and read them back. Base of every logical and of the property objects held
 * by logicals.
 */
public abstract class CvtProperties implements LogPropParent
{
	/** Properties in their insertion order. */
	protected Map<String, Object> _props = new LinkedHashMap<String, Object>();

	/**
	 * Because setProperty never stores null, a null result means the key is absent.
	 */
	public Object getProperty(String key)
	{
		return _props.get(key);
	}

	/**
	 * Returns the previous value; a null value removes the property.
	 */
	public Object setProperty(String key, Object value)
	{
		// Removing the key keeps getPropertiesKeys free of empty entries, so copy and the writers
		// never meet a null value.
		if (value == null)
			return _props.remove(key);
		return _props.put(key, value);
	}

	public Set<String> getPropertiesKeys()
	{
		// A live view of the map's keys, not a copy; copy iterates a snapshot of it for that
		// reason.
		return _props.keySet();
	}

	/**
	 * A missing property reads as false.
	 */
	public boolean getBoolProperty(String key)
	{
		Object val = getProperty(key);
		// A CvtNumber is read through Bool() and a plain Boolean as it is; a value of any other
		// type, such as a String, reads as false.
		if (val instanceof CvtNumber)
			return ((CvtNumber) val).Bool();
		if (val instanceof Boolean)
			return ((Boolean) val).booleanValue();
		return false;
	}

	public boolean isBoolProperty(String key)
	{
		return getBoolProperty(key);
	}

	public Long getLongProperty(String key)
	{
		// The value is cast, so a property of another type throws ClassCastException; an absent
		// one gives null rather than 0.
		CvtNumber val = (CvtNumber) getProperty(key);
		return val == null ? null : Long.valueOf(val.Long());
	}

	/**
	 * A missing property reads as NaN.
	 */
	public double getFloatProperty(String key)
	{
		CvtNumber val = (CvtNumber) getProperty(key);
		// NaN lets callers tell a missing property from a stored 0.0.
		return val == null ? Double.NaN : val.Float();
	}

	public FormatLogicals getFLProperty(String key)
	{
		return (FormatLogicals) getProperty(key);
	}

	public Law getLawProperty(String key)
	{
		return (Law) getProperty(key);
	}

	public String getUserUnderstandableName()
	{
		return getClass().getSimpleName();
	}

	/**
	 * Null-safe equality of two property values.
	 */
	public static boolean equals(Object o1, Object o2)
	{
		// The identity test also covers two nulls.
		if (o1 == o2)
			return true;
		if (o1 == null || o2 == null)
			return false;
		return o1.equals(o2);
	}

	/**
	 * Copies every property of src except the excluded ones, each through copyProperty.
	 */
	public void copy(CvtProperties src, String... excludeProperties)
	{
		List<String> excluded = Arrays.asList(excludeProperties);
		// Iterates a snapshot of src's keys, so setProperty on this object cannot disturb the loop
		// even when src is this object.
		for (String key : new ArrayList<String>(src.getPropertiesKeys()))
		{
			// Excluded keys keep this object's current value rather than being removed; keys that
			// src lacks stay as well.
			if (!excluded.contains(key))
				setProperty(key, copyProperty(src.getProperty(key), this));
		}
	}

	/**
	 * Deep copy of one property value for forLog: formats are cloned with forLog as parent,
	 * cloneable values and collections are copied, immutable values are shared.
	 */
	public Object copyProperty(Object prop, CvtProperties forLog)
	{
		// Tested before CvtCloneable, which FormatLogicals also implements, so the clone gets the
		// new owner as its parent instead of keeping the source's parent.
		if (prop instanceof FormatLogicals)
		{
			FormatLogicals fl = ((FormatLogicals) prop).clone();
			// When forLog is not a Logical, the cloned format keeps the parent of the original.
			if (forLog instanceof Logical)
				fl.setParent((Logical) forLog);
			return fl;
		}
		if (prop instanceof CvtCloneable)
			return ((CvtCloneable) prop).clone();
		// Logicals are excluded and shared, so a property that refers to another logical still
		// points to the same object.
		if (prop instanceof CvtProperties && !(prop instanceof Logical))
			return ((CvtProperties) prop).clone();
		if (prop instanceof List)
		{
			// The copy is always an ArrayList whatever the source list type, with each element
			// copied recursively.
			List<Object> copy = new ArrayList<Object>();
			for (Object o : (List<?>) prop)
				copy.add(copyProperty(o, forLog));
			return copy;
		}
		if (prop instanceof Map)
		{
			// Map keys are shared while values are copied; the result is always a LinkedHashMap
			// that keeps the source's iteration order.
			Map<Object, Object> copy = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) prop).entrySet())
				copy.put(e.getKey(), copyProperty(e.getValue(), forLog));
			return copy;
		}
		// Strings, numbers, enums, logicals and any other value are shared by reference.
		return prop;
	}

	/**
	 * A new instance of the same class holding copies of the properties.
	 */
	@Override
	public CvtProperties clone()
	{
		try
		{
			// Needs an accessible no-argument constructor, or the reflection failure is rethrown
			// as IllegalStateException. Properties set by that constructor and absent here stay in
			// the clone.
			CvtProperties clone = getClass().getDeclaredConstructor().newInstance();
			clone.copy(this);
			return clone;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// XML: attributes are written lower-cased and omitted at their default value, so a reader
	// must pass the same default.
	// ---------------------------------------------------------------------------------------

	public void writePropertyXML(IndentWriter out, String key) throws IOException
	{
		XMLUtils.writePropertyXML(out, key, getProperty(key));
	}

	public void writePropertyXML(IndentWriter out, String key, CvtNumber defaultValue) throws IOException
	{
		XMLUtils.writePropertyXML(out, key, defaultValue, getProperty(key));
	}

	public void writePropertyXML(IndentWriter out, String xmlKey, String key, CvtNumber defaultValue) throws IOException
	{
		// xmlKey names the attribute and key the property, for properties stored under a name
		// different from the file's.
		XMLUtils.writePropertyXML(out, xmlKey, defaultValue, getProperty(key));
	}

	public void writeEnumPropertyXML(IndentWriter out, String key) throws IOException
	{
		// Cast to Enum, so a property of another type throws ClassCastException.
		XMLUtils.writeEnumPropertyXML(out, key, (Enum) getProperty(key));
	}

	public void writeEnumPropertyXML(IndentWriter out, String key, Enum defaultValue) throws IOException
	{
		XMLUtils.writeEnumPropertyXML(out, key, defaultValue, (Enum) getProperty(key));
	}

	public void writeStringPropertyXML(IndentWriter out, String key, boolean xmlEscapeCR) throws IOException
	{
		// Cast to String, so a property of another type throws ClassCastException.
		XMLUtils.writeStringPropertyXML(out, key, xmlEscapeCR, (String) getProperty(key));
	}

	/**
	 * Writes the format held by key as a nested logprop element; nothing when it is null.
	 */
	public void writeFLRessource(IndentWriter out, String key) throws IOException
	{
		FormatLogicals fl = getFLProperty(key);
		if (fl != null)
			fl.writeLogPropertyXML(out, key);
	}

	/**
	 * Nothing is written when the format's text equals defaultText.
	 */
	public void writeFLRessource(IndentWriter out, String key, String defaultText) throws IOException
	{
		FormatLogicals fl = getFLProperty(key);
		// Compares the printed text, with current names, and not the stored "$n$" text, so
		// defaultText is given as the user sees it.
		if (fl != null && !fl.getFormatedText().equals(defaultText))
			fl.writeLogPropertyXML(out, key);
	}

	public void readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String key) throws SAXParseException
	{
		// This is the only bool reader that declares SAXParseException; the overloads with a
		// default do not. The result is stored as a CvtBool, not a Boolean.
		setProperty(key, new CvtBool(XMLUtils.readBoolPropertyXML(attMap, helper, key).booleanValue()));
	}

	public void readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String key, boolean defaultValue)
	{
		readBoolPropertyXML(attMap, helper, key, key, defaultValue);
	}

	public void readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String xmlKey, String key, boolean defaultValue)
	{
		// The attribute xmlKey is read and the value stored under key.
		setProperty(key, new CvtBool(XMLUtils.readBoolPropertyXML(attMap, helper, xmlKey, defaultValue).booleanValue()));
	}

	public void readLongPropertyXML(Map attMap, XMLAttributHelper helper, String key, long defaultValue)
	{
		// Stored wrapped in a CvtLong rather than as a Long.
		setProperty(key, new CvtLong(XMLUtils.readLongPropertyXML(attMap, helper, key, defaultValue).longValue()));
	}

	public void readEnumPropertyXML(Map attMap, XMLAttributHelper helper, String key, Class clazz) throws SAXParseException
	{
		// clazz is the enum type the attribute text is parsed into.
		setProperty(key, XMLUtils.readEnumPropertyXML(attMap, helper, key, clazz));
	}

	public void readEnumPropertyXML(Map attMap, XMLAttributHelper helper, String key, Class clazz, Enum defaultValue)
		throws SAXParseException
	{
		setProperty(key, XMLUtils.readEnumPropertyXML(attMap, helper, key, clazz, defaultValue));
	}

	public void readStringPropertyXML(Map attMap, XMLAttributHelper helper, String key, boolean xmlEscapeCR)
		throws SAXParseException
	{
		setProperty(key, XMLUtils.readStringPropertyXML(attMap, helper, key, xmlEscapeCR));
	}

	public void readStringPropertyXML(Map attMap, XMLAttributHelper helper, String key, boolean xmlEscapeCR, String defaultValue)
	{
		setProperty(key, XMLUtils.readStringPropertyXML(attMap, helper, key, xmlEscapeCR, defaultValue));
	}
}
