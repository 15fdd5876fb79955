/*
 * Sets PROP_WITH_TEETHING_PROBLEMS of a rotating machine to the given boolean through
 * CmdLogChgPropertyEX; _refreshUsers is always set afterwards.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the teething problems of a machine.
 */
public class OCmdLogModifierRMWithTeething extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithTeething(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_TEETHING_PROBLEMS, new CvtBool(with));
		_refreshUsers = true;
	}
}
