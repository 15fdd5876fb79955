/*
 * Sets PROP_WITH_UTILITIES of a rotating machine to the given boolean through CmdLogChgPropertyEX;
 * _refreshUsers is always set afterwards.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the conditions of utilities of a machine.
 */
public class OCmdLogModifierRMWithUtilities extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithUtilities(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_UTILITIES, new CvtBool(with));
		_refreshUsers = true;
	}
}
