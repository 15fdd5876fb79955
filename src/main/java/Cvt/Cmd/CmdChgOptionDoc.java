/*
 * Shortcut for CmdChgOptionTools on the document's own options, with the same key, property and
 * value handling.
 */
package Cvt.Cmd;

import Cvt.Document;

/**
 * Changes one option ([key] property) of the options of the document.
 */
public class CmdChgOptionDoc extends CmdChgOptionTools {

	public CmdChgOptionDoc(Document doc, String key, String prop, Object value) {
		super(doc, doc.getDocOptions(), key, prop, value);
	}
}
