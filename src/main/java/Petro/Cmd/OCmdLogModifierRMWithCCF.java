/*
 * Sets PROP_WITH_CCF of a rotating machine to the given boolean through CmdLogChgPropertyEX;
 * _refreshUsers is always set afterwards.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the common cause failure of a machine.
 */
public class OCmdLogModifierRMWithCCF extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithCCF(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_CCF, new CvtBool(with));
		_refreshUsers = true;
	}
}
