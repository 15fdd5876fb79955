/*
 * Check action that flips a boolean document option once the canChange hook agrees, by building a
 * CmdChgOptionDoc, running it and storing it for undo.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

/**
 * Check action mirroring a boolean option of the current document. A click switches the option
 * through an undoable command.
 */
public class DocOptionCheckAction extends GrifAbstractCheckAction {

	/** Key and ID of the document option */
	private final String _optKey, _optID;

	public DocOptionCheckAction(String key, String optKey, String optID) {
		super(key);
		_optKey = optKey;
		_optID = optID;
	}

	/**
	 * @return true if the option of the document may take the new value
	 */
	protected boolean canChange(Document doc, boolean newVal) {
		// Every change is allowed here; subclasses override this to refuse some.
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Document doc = Appl.getAppl().getDocument();
		if (doc == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// The click does not change the check, so the wanted value is the inverse of the current
		// state; the check is updated only after the command has run.
		boolean newVal = !isSelected();
		if (!canChange(doc, newVal))
			return;
		CmdChgOptionDoc cmd = new CmdChgOptionDoc(doc, _optKey, _optID, Boolean.valueOf(newVal));
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		refreshSelect(newVal);
	}
}
