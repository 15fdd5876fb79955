/*
 * Hands storage to another register, then runs its own refreshParameter hook.
 */
package SIL.Ihm.UI;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Hands the commands to another register, then lets the subclass refresh what the property
 * changed shows.
 */
public class CmdRegisterForBoxWithResfresh extends CmdRegister {

	private final CmdRegister _register;

	public CmdRegisterForBoxWithResfresh(CmdRegister register) {
		_register = register;
	}

	@Override
	public void addCommandUndo(Document doc, Command cmd) {
		_register.addCommandUndo(doc, cmd);
	}

	@Override
	public void addCommandUndo(Document doc, Command cmd, String propKey) {
		// The wrapped register stores the command and runs its own refresh first, then this
		// register's hook runs, so one command triggers both refreshes.
		_register.addCommandUndo(doc, cmd, propKey);
		refreshParameter(propKey);
	}
}
