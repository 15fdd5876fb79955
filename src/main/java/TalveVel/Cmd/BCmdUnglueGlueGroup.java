/*
 * Keeps the whole inherited ungrouping behaviour, only passing the document on.
 */
package TalveVel.Cmd;

import Cvt.Bloc.CmdUnglueGlueGroup;
import Cvt.Document;

/**
 * Dissolves the selected subsystem of a bloc diagram.
 */
public class BCmdUnglueGlueGroup extends CmdUnglueGlueGroup
{
	public BCmdUnglueGlueGroup(Document doc)
	{
		super(doc);
	}
}
