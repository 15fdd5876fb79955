/*
 * Only passes the document to CmdUnglueGlueGroup; all of its behaviour comes from that parent.
 */
package Petro.Cmd;

import Cvt.Bloc.CmdUnglueGlueGroup;
import Cvt.Document;

/**
 * Ungluing of a subsystem of a production diagram.
 */
public class OCmdUnglueGlueGroup extends CmdUnglueGlueGroup
{
	public OCmdUnglueGlueGroup(Document doc)
	{
		super(doc);
	}
}
