/*
 * Sets PROP_WITH_CAPACITY_FLOW of a rotating machine to the given boolean through
 * CmdLogChgPropertyEX, and always sets _refreshUsers once the parent is built.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the capacity given on one flow of a machine.
 */
public class OCmdLogModifierRMWithCapaFlow extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithCapaFlow(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_CAPACITY_FLOW, new CvtBool(with));
		_refreshUsers = true;
	}
}
