/*
 * Sets PROP_WITH_PM of a rotating machine to the given boolean through CmdLogChgPropertyEX;
 * _refreshUsers is always set afterwards.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the preventive maintenance of a machine.
 */
public class OCmdLogModifierRMWithPM extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithPM(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_PM, new CvtBool(with));
		_refreshUsers = true;
	}
}
