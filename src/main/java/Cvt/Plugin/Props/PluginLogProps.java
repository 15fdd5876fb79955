/*
 * Base of the properties a plug-in keeps on a logical. The plug-in's id and version are stored as
 * ordinary properties. They are written as attributes of a logprop element around what the
 * subclass writes, and read back from those attributes. A flat text form joins the values with
 * "!-!" separators. toHTML, getPropHTMLCount and fromHTML must agree on count and order, so a
 * subclass adding values extends all three.
 */
package Cvt.Plugin.Props;

import Cvt.Logical.CvtProperties;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Properties that a plug-in attaches to a logical. They carry the plug-in's id and version, and
 * are written in the document as a logprop element whose content the plug-in writes.
 */
public abstract class PluginLogProps extends CvtProperties implements CloneableLogProperty {
	public static final String PROP_PLUGIN_ID = "plugin-id";
	public static final String PROP_PLUGIN_VERSION = "plugin-version";

	/** Writes the plug-in's own properties (logprop elements). */
	protected abstract void writeContentsXML(IndentWriter out) throws IOException;

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		// The class attribute carries the runtime subclass name. String.valueOf turns an unset id
		// or version into the text "null" before escaping.
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + XMLEscape.toXML(propName, true) + "\" "
				+ PROP_PLUGIN_ID + "=\"" + XMLEscape.toXML(String.valueOf(getProperty(PROP_PLUGIN_ID)), true) + "\" "
				+ PROP_PLUGIN_VERSION + "=\"" + XMLEscape.toXML(String.valueOf(getProperty(PROP_PLUGIN_VERSION)), true) + "\">\n");
		writeContentsXML(out);
		out.write("</logprop>\n");
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		// Only the element's attributes are read here, not its nested content, and this same
		// instance is returned.
		readAttributsXML(atts, helper);
		return this;
	}

	/** Reads the plug-in's id and version from the attributes of the element. */
	public void readAttributsXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
		setProperty(PROP_PLUGIN_ID, helper.getAttribut(attMap, PROP_PLUGIN_ID));
		setProperty(PROP_PLUGIN_VERSION, helper.getAttribut(attMap, PROP_PLUGIN_VERSION));
	}

	@Override
	public boolean isComplexProperty() {
		return true;
	}

	/** @return the number of values written by toHTML. */
	protected int getPropHTMLCount() {
		return 2;
	}

	/** Appends the values, each after a "!-!" separator. */
	protected void toHTML(StringBuilder sb) {
		sb.append("!-!").append(getProperty(PROP_PLUGIN_ID));
		sb.append("!-!").append(getProperty(PROP_PLUGIN_VERSION));
	}

	/** Reads back the values written by toHTML, in their order. */
	protected void fromHTML(String[] strs) {
		setProperty(PROP_PLUGIN_ID, strs[0]);
		setProperty(PROP_PLUGIN_VERSION, strs[1]);
	}
}
