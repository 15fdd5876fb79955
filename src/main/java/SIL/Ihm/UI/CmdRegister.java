/*
 * Abstract destination for commands already done by the SIL controls; each subclass decides where
 * they go. The three-argument addCommandUndo stores the command and then calls the
 * refreshParameter hook.
 */
package SIL.Ihm.UI;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Where the panels editing logicals put the commands they have done: the undo history of the
 * document (DOC_REGISTER), or the commands of a dialog box, undone when the box is cancelled.
 */
public abstract class CmdRegister {

	/** Puts the commands in the undo history of their document */
	public static final CmdRegister DOC_REGISTER = new CmdRegister() {
		@Override
		public void addCommandUndo(Document doc, Command cmd) {
			// Goes straight to the document's undo history.
			doc.addCommandUndo(cmd);
		}
	};

	/** Keeps a command already done. */
	public abstract void addCommandUndo(Document doc, Command cmd);

	/** Keeps a command already done, which changed the property propKey. */
	public void addCommandUndo(Document doc, Command cmd, String propKey) {
		// The command is stored before the refresh hook runs.
		addCommandUndo(doc, cmd);
		refreshParameter(propKey);
	}

	/** Called once a command changed the property propKey; nothing by default. */
	public void refreshParameter(String propKey) {
	}
}
