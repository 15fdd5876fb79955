/*
 * Implementations write themselves through writeLogPropertyXML, and readLogPropertyXML, called on
 * an instance, gives the value read. isComplexProperty tells the reader whether nested elements
 * follow.
 */
package Util.Bean;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A value of a logical's property that writes itself in the document as a "logprop" element
 * (class and name attributes), and reads itself back from it.
 */
public interface CloneableLogProperty extends CvtCloneable {
	/**
	 * propName goes in the element's name attribute.
	 */
	void writeLogPropertyXML(IndentWriter out, String propName) throws IOException;

	/**
	 * The value read from the attributes of its element.
	 */
	CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException;

	/**
	 * True when the element has content (other logprop elements), false when its value attribute
	 * holds all.
	 */
	boolean isComplexProperty();
}
