/*
 * Collects each command into the given CmdArray instead of the document's history; the document
 * argument is not used.
 */
package SIL.Ihm.UI;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Keeps the commands done in a dialog box in an array, undone when the box is cancelled.
 */
public class CmdRegisterForBox extends CmdRegister {

	private final CmdArray _cmds;

	public CmdRegisterForBox(CmdArray cmds) {
		_cmds = cmds;
	}

	public CmdArray getCmdArray() {
		return _cmds;
	}

	@Override
	public void addCommandUndo(Document doc, Command cmd) {
		_cmds.add(cmd);
	}
}
