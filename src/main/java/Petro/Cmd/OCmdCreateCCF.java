/*
 * Builds an OToolBlocRessourceCCF at (20, 20) before the parent constructor runs, and hands it to
 * the inherited node creation.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;

import Petro.Doc.Blocs.OToolBlocRessourceCCF;

/**
 * Creates a new common cause of failures, placed at the top left of the current page, for a component to use it.
 */
public class OCmdCreateCCF extends CmdCreateNode
{
	public OCmdCreateCCF(Document doc)
	{
		super(doc, create());
	}

	private static OToolBlocRessourceCCF create()
	{
		OToolBlocRessourceCCF tool = new OToolBlocRessourceCCF();
		tool.setCoord(20, 20);
		return tool;
	}
}
