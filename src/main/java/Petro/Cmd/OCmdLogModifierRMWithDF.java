/*
 * Sets PROP_WITH_DEGRADED_FAILURE of a rotating machine to the given boolean through
 * CmdLogChgPropertyEX; _refreshUsers is always set afterwards.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the degraded failure of a machine.
 */
public class OCmdLogModifierRMWithDF extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithDF(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_DEGRADED_FAILURE, new CvtBool(with));
		_refreshUsers = true;
	}
}
