/*
 * Turns SAX events into calls to startEntity and endEntity, each getting the element's attributes
 * in a map keyed by qualified name. A stack of these maps follows the open elements, so
 * getFatherAttribut can read the enclosing element's attributes. The typed getters read from such
 * a map and raise SAXParseException at the parser's position. process must be used, not a bare
 * parser, for the validating flag to take effect in resolveEntity.
 */
package Util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX reader that hands each element to startEntity and endEntity with its attributes in a map,
 * and reads typed attributes; a missing or wrong attribute is a SAXParseException at its place in
 * the file.
 */
public abstract class CvtXMLDefaultHandler extends DefaultHandler implements XMLAttributHelper {
	/**
	 * Set by the parser before the first element, so the exceptions below carry the position of
	 * the element being read.
	 */
	private Locator _locator;
	private boolean _validating = false;
	/** Attributes of the elements open, the current one last. */
	private final List<Map<String, String>> _openAttributes = new ArrayList<Map<String, String>>();

	protected abstract void startEntity(String name, Map attribMap) throws SAXException;

	protected abstract void endEntity(String name, Map attribMap) throws SAXException;

	/**
	 * Reads the file; without validation its DTD is not loaded.
	 */
	public void process(File file, boolean validating) throws SAXException, IOException, ParserConfigurationException {
		// Stored before parsing because resolveEntity reads it during the parse.
		_validating = validating;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(validating);
		SAXParser parser = factory.newSAXParser();
		parser.parse(file, this);
	}

	/**
	 * Without validation, the external DTD and entities are read as empty.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		// Returning an empty source stops the parser from fetching an external DTD, so files whose
		// DTD is not reachable still parse when not validating.
		return _validating ? super.resolveEntity(publicId, systemId) : new InputSource(new StringReader(""));
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		_locator = locator;
	}

	@Override
	public Locator getLocator() {
		return _locator;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A fresh map per element means a subclass can keep the map it receives without later
		// elements changing it.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < attributes.getLength(); i++)
			map.put(attributes.getQName(i), attributes.getValue(i));
		// Pushed before startEntity runs, so a subclass can call getFatherAttribut from
		// startEntity and get the parent's attribute.
		_openAttributes.add(map);
		startEntity(qName, map);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// SAX pairs every end with its start, so the popped map belongs to the element that
		// closes.
		Map<String, String> map = _openAttributes.remove(_openAttributes.size() - 1);
		endEntity(qName, map);
	}

	/**
	 * An attribute of the element that holds the current one, or null.
	 */
	public Object getFatherAttribut(String name) {
		// The current element is the last entry, so its parent sits two from the end; at the root,
		// size 1 gives -1 and null is returned.
		int father = _openAttributes.size() - 2;
		return father < 0 ? null : _openAttributes.get(father).get(name);
	}

	@Override
	public String getAttribut(Map attMap, String propName) throws SAXParseException {
		Object value = attMap.get(propName);
		// Both a missing key and a null value give this exception; an empty string passes.
		if (value == null)
			throw new SAXParseException("Missing attribute " + propName, _locator);
		return value.toString();
	}

	@Override
	public Long getLongAttribut(Map attMap, String propName) throws SAXParseException {
		try {
			// The value is trimmed first, so " 42 " reads as 42.
			return Long.valueOf(getAttribut(attMap, propName).trim());
		}
		catch (NumberFormatException e) {
			throw new SAXParseException("Wrong integer attribute " + propName, _locator, e);
		}
	}

	@Override
	public Integer getIntAttribut(Map attMap, String propName) throws SAXParseException {
		// Read as a long and then narrowed, so values past the int range wrap: 2147483648 gives
		// -2147483648 instead of an exception.
		return getLongAttribut(attMap, propName).intValue();
	}

	@Override
	public Double getFloatAttribut(Map attMap, String propName) throws SAXParseException {
		try {
			return Double.valueOf(getAttribut(attMap, propName).trim());
		}
		catch (NumberFormatException e) {
			throw new SAXParseException("Wrong number attribute " + propName, _locator, e);
		}
	}

	@Override
	public Boolean getBoolAttribut(Map attMap, String propName) throws SAXParseException {
		// Never fails on content: only "true", in any case, gives true, and any other text gives
		// false.
		return Boolean.valueOf(getAttribut(attMap, propName).trim());
	}

	@Override
	@SuppressWarnings("unchecked")
	public Enum getEnumAttribut(Map attMap, String propName, Class clazz) throws SAXParseException {
		try {
			// The text is not trimmed and must match a constant name exactly, case included;
			// anything else becomes a SAXParseException.
			return Enum.valueOf(clazz, getAttribut(attMap, propName));
		}
		catch (IllegalArgumentException e) {
			throw new SAXParseException("Wrong attribute " + propName, _locator, e);
		}
	}
}
