/*
 * Sets PROP_WITH_SIMOPS of a rotating machine to the given boolean through CmdLogChgPropertyEX,
 * and always sets _refreshUsers once the parent is built.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

/**
 * Turns on or off the simultaneous operations (SIMOPS) of a machine.
 */
public class OCmdLogModifierRMWithSimops extends CmdLogChgPropertyEX
{
	public OCmdLogModifierRMWithSimops(Document doc, OLogRotatingMachine log, boolean with)
	{
		super(doc, log, OLogRotatingMachine.PROP_WITH_SIMOPS, new CvtBool(with));
		_refreshUsers = true;
	}
}
