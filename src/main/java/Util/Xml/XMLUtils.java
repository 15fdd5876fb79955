/*
 * Writes object properties as XML attributes through an IndentWriter and reads them back from a
 * parsed attribute map. Each writer emits ` name="value"` with the name lowercased, and writes
 * nothing when the value is null or equals its default, so only non-default settings reach the
 * file. Each reader lowercases the name the same way, so a write and a later read meet on the same
 * key. Readers without a default delegate to XMLAttributHelper, which throws SAXParseException on
 * a missing attribute; readers with a default look the map up directly and fall back to that
 * default.
 */
package Util.Xml;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Utilitaires de manipulation de fichier XML.
 * 
 */
public abstract class XMLUtils
{
	/** ISO8859-1 Latin-1 */
	public static final String XML_ENCODING_ISO8859_1 = "ISO-8859-1";

	/** ISO8859-15 Latin-9 provides the majority symbol of the Euro */
	public static final String XML_ENCODING_ISO8859_15 = "ISO-8859-15";

	/** UTF-8 */
	public static final String XML_ENCODING_UTF_8 = "UTF-8";

	public static void writePropertyXML(IndentWriter out, String prop, Object val) throws IOException
	{
		// CvtBool.False serves as the default, so a CvtNumber value equal to it is left out.
		writePropertyXML(out, prop, CvtBool.False, val);
	}

	public static void writePropertyXML(IndentWriter out, String prop, CvtNumber defaultNumber, Object val) throws IOException
	{
		if (val == null)
			return;
		if (val instanceof String && val.equals(""))
			return;

		if (val instanceof CvtNumber && val.equals(defaultNumber))
			return;

		out.write(" ");
		out.write(prop.toLowerCase());
		out.write("=\"");
		// The value goes through String.valueOf and is escaped with the CR flag set, so line
		// breaks in it are escaped too.
		out.write(XMLEscape.toXML(String.valueOf(val), true));
		out.write("\"");
	}

	public static void writeLogPropertyXML(IndentWriter out, String prop, Object val, Object defaultValue) throws IOException
	{
		if (val == null)
			return;
		// With the two-argument overload the default is null, so any non-null value reaches the
		// type dispatch below.
		if (val.equals(defaultValue))
		{
			return;
		}
		if (val instanceof CloneableLogProperty)
		{
			CloneableLogProperty propLog = (CloneableLogProperty) val;
			propLog.writeLogPropertyXML(out, prop);
		}
		else
		{
			if (val instanceof String)
			{
				CloneableLogProperties.writeStringProperty(out, (String) val, prop);
			}
			else
			{
				if (val instanceof Enum)
				{
					CloneableLogProperties.writeEnumProperty(out, (Enum) val, prop);
				}
				else
				{
					// Values other than CloneableLogProperty, String or Enum write nothing when
					// assertions are disabled, and raise AssertionError when they are enabled.
					assert false;
				}
			}
		}
	}

	public static void writeLogPropertyXML(IndentWriter out, String prop, Object val) throws IOException
	{
		writeLogPropertyXML(out, prop, val, null);
	}

	public static void writeEnumPropertyXML(IndentWriter out, String prop, Enum val) throws IOException
	{
		writeEnumPropertyXML(out, prop, null, val);
	}

	public static void writeEnumPropertyXML(IndentWriter out, String prop, Enum defaultEnum, Enum val) throws IOException
	{
		// Identity comparison is enough because each enum constant is a single instance.
		if (val == null || val == defaultEnum)
			return;

		out.write(" ");
		out.write(prop.toLowerCase());
		out.write("=\"");
		out.write(val.name());
		out.write("\"");
	}

	public static void writeColorPropertyXML(IndentWriter out, String prop, CvtColor val) throws IOException
	{
		writeColorPropertyXML(out, prop, CvtColor.CVT_WHITE, val);
	}

	public static void writeColorPropertyXML(IndentWriter out, String prop, CvtColor defaultColor, CvtColor val)
			throws IOException
	{
		// Colours are compared by RGB integer, so a distinct CvtColor with the same RGB as the
		// default still counts as default; defaultColor must not be null.
		if (val == null || val.getRGB() == defaultColor.getRGB())
			return;

		out.write(" ");
		out.write(prop.toLowerCase());
		out.write("=\"");
		// The colour is written as a decimal integer, which readColorPropertyXML parses back
		// through Long.
		out.write(String.valueOf(val.getRGB()));
		out.write("\"");
	}

	public static void writeStringPropertyXML(IndentWriter out, String prop, boolean xmlEscapeCR, String val)
			throws IOException
	{
		writeStringPropertyXML(out, prop, xmlEscapeCR, "", val);
	}

	public static void writeStringPropertyXML(IndentWriter out, String prop, boolean xmlEscapeCR,
			String defaultVal, String val) throws IOException
	{
		// The three-argument overload passes "" as default, so an empty string is written only
		// when a different default is given.
		if (val == null || val.equals(defaultVal))
			return;

		out.write(" ");
		out.write(prop.toLowerCase());
		out.write("=\"");
		out.write(XMLEscape.toXML(val, xmlEscapeCR));
		out.write("\"");
	}

	public static String readStringPropertyXML(Map attMap, XMLAttributHelper helper, String propName,
			boolean xmlEscapeCR) throws SAXParseException
	{
		String prop = helper.getAttribut(attMap, propName.toLowerCase());
		prop = XMLEscape.fromXML(prop, xmlEscapeCR);
		return prop;
	}

	public static String readStringPropertyXML(Map attMap, XMLAttributHelper helper, String propName,
			boolean xmlEscapeCR, String defaultVal)
	{
		String propLowerCse = propName.toLowerCase();
		// The helper is not consulted here; a missing key simply yields defaultVal.
		String prop = (String) attMap.get(propLowerCse);

		if (prop == null)
			return defaultVal;

		prop = XMLEscape.fromXML(prop, xmlEscapeCR);
		return prop;
	}

	public static Boolean readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String propName)
			throws SAXParseException
	{
		return helper.getBoolAttribut(attMap, propName.toLowerCase());
	}
	
	public static Boolean readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String propName,
			boolean defaultVal)
	{
		String propLowerCse = propName.toLowerCase();
		String str = (String) attMap.get(propLowerCse);
		if (str == null)
			return defaultVal;

		// Boolean.parseBoolean returns true only for "true" in any case; for example "yes" or "1"
		// gives false.
		boolean prop = Boolean.parseBoolean(str);

		return prop;
	}
	
	public static Enum readEnumPropertyXML(Map attMap, XMLAttributHelper helper, String propName, Class classeEnum)
			throws SAXParseException
	{
		return helper.getEnumAttribut(attMap, propName.toLowerCase(), classeEnum);
	}
	
	public static Enum readEnumPropertyXML(Map attMap, XMLAttributHelper helper, String propName,
		Class classeEnum, Enum defVal) throws SAXParseException
	{
		Object str = attMap.get(propName.toLowerCase());
		// An empty attribute counts as missing; any other value goes to the helper, which may
		// still throw if it names no constant of classeEnum.
		if (str == null || "".equals(str))
			return defVal;
		return helper.getEnumAttribut(attMap, propName.toLowerCase(), classeEnum);
	}

	public static Long readLongPropertyXML(Map attMap, XMLAttributHelper helper, String propName)
			throws SAXParseException
	{
		return helper.getLongAttribut(attMap, propName.toLowerCase());
	}

	public static Long readLongPropertyXML(Map attMap, XMLAttributHelper helper, String propName, long defVal)
	{
		Object str = attMap.get(propName.toLowerCase());
		if (str == null)
			return defVal;
		try
		{
			// Text that is not a whole integer, for example "12.5", throws NumberFormatException
			// and falls back to defVal.
			return new Long(str.toString());
		}
		catch (NumberFormatException e)
		{

			return defVal;
		}
	}
	

	public static Double readFloatPropertyXML(Map attMap, XMLAttributHelper helper, String propName)
		throws SAXParseException
	{
		return helper.getFloatAttribut(attMap, propName.toLowerCase());
	}

	public static Double readFloatPropertyXML(Map attMap, XMLAttributHelper helper, String propName, double defVal)
	{
		Object str = attMap.get(propName.toLowerCase());
		if (str == null)
			return defVal;
		try
		{
			return new Double(str.toString());
		}
		catch (NumberFormatException e)
		{
			return defVal;
		}
	}

	public static CvtColor readColorPropertyXML(Map attMap, XMLAttributHelper helper, String propName)
		throws SAXParseException
	{
		// The helper throws if the attribute is missing; intValue keeps only the low 32 bits of
		// the parsed long.
		Long prop = helper.getLongAttribut(attMap, propName.toLowerCase());
		return new CvtColor(prop.intValue());
	}

	public static CvtColor readColorPropertyXML(Map attMap, XMLAttributHelper helper, String propName, CvtColor color)
	{
		Object str = attMap.get(propName.toLowerCase());
		if (str == null)
			return color;
		try
		{
			// An unparsable value returns the given color rather than failing the read.
			return new CvtColor(new Long(str.toString()).intValue());
		}
		catch (NumberFormatException e)
		{
			return color;
		}
	}
}
