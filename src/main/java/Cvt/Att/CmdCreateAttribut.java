/*
 * Adds a new attribute to the document through the add command, with the document's logical
 * manager. The attribute is built by a static helper, because it has to exist before the
 * superclass constructor runs.
 */
package Cvt.Att;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Adds a new attribute to the document, named "Att" and the next free number.
 */
public class CmdCreateAttribut extends CmdLogDataAdd
{
	public CmdCreateAttribut(Document doc)
	{
		super(doc, doc.getLogicalManager(), createAttribut(doc.getLogicalManager()));
	}

	private static Attribut createAttribut(DataManager mng)
	{
		Attribut att = new Attribut();
		// The id is one more than the last id the manager reports for kind 108. The name comes
		// from the base name, made unique by findAvailableName.
		long id = mng.getLastID(108) + 1;
		att.setProperty(Logical.PROP_ID, new CvtLong(id));
		att.setProperty(Logical.PROP_NAME, mng.findAvailableName(att.getBaseName(), 108, id));
		return att;
	}
}
