/*
 * Builds an OToolBlocRessourceTeam at (20, 20) before the parent constructor runs, and hands it to
 * the inherited node creation.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;

import Petro.Doc.Blocs.OToolBlocRessourceTeam;

/**
 * Creates a new team of repairers, placed at the top left of the current page, for a component to use it.
 */
public class OCmdCreateTeam extends CmdCreateNode
{
	public OCmdCreateTeam(Document doc)
	{
		super(doc, create());
	}

	private static OToolBlocRessourceTeam create()
	{
		OToolBlocRessourceTeam tool = new OToolBlocRessourceTeam();
		tool.setCoord(20, 20);
		return tool;
	}
}
