/*
 * Clears the lock properties of a locked component: Lock becomes false, LockedFile empty and BddId
 * -1, all in one CmdArray run by firstdo and replayed by undo and redo. LockTime keeps its value.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Doc.SLogComponent;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

/**
 * Unlocks a component from its model file or database: it may be edited again.
 */
public class SCmdUnlockBDD extends Command {

	private final SLogComponent _comp;
	private final CmdArray _cmds;

	public SCmdUnlockBDD(Document doc, SLogComponent comp) {
		super(doc);
		_comp = comp;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// An unlocked component leaves nothing to change, so no commands are built.
		if (!_comp.getBoolProperty("Lock")) {
			withoutEffect = true;
			return;
		}
		_cmds.add(new CmdLogChgDataProperty(_doc, _comp, "Lock", new CvtBool(false)));
		_cmds.add(new CmdLogChgDataProperty(_doc, _comp, "LockedFile", ""));
		_cmds.add(new CmdLogChgDataProperty(_doc, _comp, "BddId", new CvtLong(-1L)));
		_cmds.firstdo();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
