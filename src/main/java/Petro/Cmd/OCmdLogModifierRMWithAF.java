/*
 * Sets PROP_WITH_ADDITIONAL_FAILURES of a rotating machine to the given boolean through
 * CmdLogChgPropertyEX, and always sets _refreshUsers afterwards.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the additional failures of a machine.
 */
public class OCmdLogModifierRMWithAF extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithAF(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_ADDITIONAL_FAILURES, new CvtBool(with));
		_refreshUsers = true;
	}
}
