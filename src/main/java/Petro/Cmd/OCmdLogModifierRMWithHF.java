/*
 * Sets PROP_WITH_HIDDEN_FAILURE of a rotating machine to the given boolean through
 * CmdLogChgPropertyEX; _refreshUsers is always set afterwards.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the hidden failure of a machine.
 */
public class OCmdLogModifierRMWithHF extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithHF(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_HIDDEN_FAILURE, new CvtBool(with));
		_refreshUsers = true;
	}
}
