/*
 * Adds nothing to SXMLDocCreateHandler; the document and both version strings go straight to its
 * constructor.
 */
package SIL.Import;

import Cvt.Document;

/**
 * Creation pass of the SIL documents of DTD versions before 5: their elements are those of the
 * current versions.
 */
public class S2014XMLDocCreateHandler extends SXMLDocCreateHandler {

	public S2014XMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}
}
