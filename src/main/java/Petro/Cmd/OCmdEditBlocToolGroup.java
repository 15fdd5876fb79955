/*
 * Adds nothing to CmdEditGroup: the document is passed on and the inherited group editing runs
 * unchanged.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdEditGroup;
import Cvt.Document;

/**
 * Edits the subsystem (group) of the selected blocs of a production diagram.
 */
public class OCmdEditBlocToolGroup extends CmdEditGroup
{
	public OCmdEditBlocToolGroup(Document doc)
	{
		super(doc);
	}
}
