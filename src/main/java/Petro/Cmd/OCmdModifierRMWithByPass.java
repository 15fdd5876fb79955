/*
 * Unlike the other switches, takes any logical and any key from the caller, so the caller's key
 * alone picks which by-pass flag changes; _refreshUsers is always set.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

/**
 * Turns on or off a by-pass (the first or the second) of a machine.
 */
public class OCmdModifierRMWithByPass extends CmdLogChgPropertyEX
{
	public OCmdModifierRMWithByPass(Document doc, Logical log, String key, boolean with)
	{
		super(doc, log, key, new CvtBool(with));
		_refreshUsers = true;
	}
}
