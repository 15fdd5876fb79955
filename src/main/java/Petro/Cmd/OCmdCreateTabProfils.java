/*
 * Builds a QLogTabProfils with its name, type and the next free ID, then adds it through the
 * inherited CmdLogDataAdd. createLogical only builds the table and leaves adding it to the caller.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;

import Petri12.Doc.QLogTabProfils;

import Util.Bean.CvtLong;

/**
 * Creates a table of profiles of the document (of flows, of (time, value) pairs or of
 * quantities).
 */
public class OCmdCreateTabProfils extends CmdLogDataAdd
{
	public OCmdCreateTabProfils(Document doc, String name, QLogTabProfils.ProfilsType type)
	{
		// The ID is one past the last ID the manager reports for type code 107, so a last ID of 3
		// gives 4.
		super(doc, doc.getLogicalManager(), createLogical(doc.getLogicalManager(), name, doc.getLogicalManager().getLastID(107) + 1, type));
	}

	/** @return a new table of profiles of the document, not yet added */
	public static QLogTabProfils createLogical(DataManager mng, String name, long id, QLogTabProfils.ProfilsType type)
	{
		QLogTabProfils tab = new QLogTabProfils();
		tab.setDoc(mng.getDoc());
		tab.setProperty("Name", name);
		tab.setProperty("ID", new CvtLong(id));
		tab.setProperty("Type", type);
		return tab;
	}
}
