/*
 * Sets PROP_WITH_CF of a rotating machine to the given boolean through CmdLogChgPropertyEX;
 * _refreshUsers is always set afterwards.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the critical failures of a machine.
 */
public class OCmdLogModifierRMWithCF extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithCF(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_CF, new CvtBool(with));
		_refreshUsers = true;
	}
}
