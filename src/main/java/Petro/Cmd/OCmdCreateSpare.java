/*
 * Builds an OToolBlocRessourceSpare at (20, 20) before the parent constructor runs, and hands it
 * to the inherited node creation.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;

import Petro.Doc.Blocs.OToolBlocRessourceSpare;

/**
 * Creates a new stock of spare parts, placed at the top left of the current page, for a component to use it.
 */
public class OCmdCreateSpare extends CmdCreateNode
{
	public OCmdCreateSpare(Document doc)
	{
		super(doc, create());
	}

	private static OToolBlocRessourceSpare create()
	{
		OToolBlocRessourceSpare tool = new OToolBlocRessourceSpare();
		tool.setCoord(20, 20);
		return tool;
	}
}
