/*
 * Loads an XML file into a DOM Document and writes a document back to a file. Both use a fresh
 * factory on each call and share no state, so the single instance only gives callers one access
 * point.
 */
package Util.Xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads an XML file into a DOM document and writes one back.
 */
public final class DOMUtility {
	/**
	 * Created when the class loads; the private constructor leaves this the only instance.
	 */
	private static final DOMUtility __instance = new DOMUtility();

	private DOMUtility() {
	}

	public static DOMUtility getInstance() {
		return __instance;
	}

	public Document XMLParse(File file) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * Writes the document into the file, indented.
	 */
	public void print(Document doc, File file) throws TransformerException {
		// A transformer with no stylesheet copies the DOM tree unchanged into the file.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Asks for line breaks between elements; the amount of indentation is left to the
		// transformer's default.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}
}
