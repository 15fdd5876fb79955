/*
 * Static helpers that pair a writer with a reader. Every element carries the value's class name,
 * which readProperty loads to choose how to rebuild the value from the text attribute.
 */
package Util.Bean;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Writes and reads the simple values of logicals' properties (texts, enums, numbers) as
 * {@code <logprop class="..." name="..." value="..."/>} elements.
 */
public final class CloneableLogProperties {
	private CloneableLogProperties() {
	}

	public static void writeStringProperty(IndentWriter out, String val, String propName) throws IOException {
		writeProperty(out, String.class.getName(), propName, val);
	}

	public static void writeEnumProperty(IndentWriter out, Enum val, String propName) throws IOException {
		// getDeclaringClass names the enum itself, even for a constant with its own body, and
		// name() is the text that Enum.valueOf reads back.
		writeProperty(out, val.getDeclaringClass().getName(), propName, val.name());
	}

	/**
	 * Writes one simple logprop element.
	 */
	public static void writeProperty(IndentWriter out, String className, String propName, String value)
			throws IOException {
		out.write("<logprop class=\"");
		out.write(className);
		out.write("\" name=\"");
		out.write(XMLEscape.toXML(propName, true));
		out.write("\" value=\"");
		out.write(XMLEscape.toXML(value, true));
		out.write("\"/>\n");
	}

	/**
	 * Reads back the value of a simple logprop element: a text, an enum constant, a colour or a number
	 * bean.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object readProperty(Map atts, XMLAttributHelper helper) throws SAXParseException {
		String className = helper.getAttribut(atts, "class");
		String value = helper.getAttribut(atts, "value");
		try {
			Class clazz = Class.forName(className);
			if (clazz == String.class)
				return value;
			if (clazz.isEnum())
				return Enum.valueOf(clazz, value);
			if (clazz == CvtColor.class)
				return new CvtColor((int) Long.parseLong(value));
			return CvtNumber.createNumber(value, clazz);
		}
		catch (ClassNotFoundException | IllegalArgumentException e) {
			// An unknown class, a bad number or an unknown constant becomes a parse error at the
			// reader's current place.
			throw new SAXParseException(e.getMessage(), helper.getLocator(), e);
		}
	}
}
