/*
 * Sets PROP_WITH_NK_REL of a rotating machine to the given boolean through CmdLogChgPropertyEX,
 * and always sets _refreshUsers once the parent is built.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the relative capacity of a machine.
 */
public class OCmdLogModifierRMWithNkRel extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithNkRel(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_NK_REL, new CvtBool(with));
		_refreshUsers = true;
	}
}
