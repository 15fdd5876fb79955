/*
 * Helpers that write logical properties into a document's XML through an indenting writer.
 */
package Cvt.Util.Xml;

import Cvt.Law.Law;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Writing of the properties of the logicals in the XML of the documents.
 */
public final class LogXMLUtils {

	private LogXMLUtils() {
	}

	/**
	 * Writes a law property (nothing if the law is null).
	 */
	public static void writeLawProperty(IndentWriter out, String propName, Law law) throws IOException {
		// A null law writes nothing, so the property is simply absent from the XML.
		if (law != null)
			law.writeLogPropertyXML(out, propName);
	}
}
