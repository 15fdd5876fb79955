/*
 * Removes a data logical from a manager undoably: firstdo checks that the manager holds it, redo
 * removes it and detaches both its used logicals and its users, and undo adds it back and
 * reattaches both.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/**
 * Deletes a data logical (one without graphic) from a data manager: its formats stop using the
 * logicals they refer to and its users are told it left. Undo puts everything back.
 */
public class CmdLogDataDel extends Command {

	private final DataManager _mng;

	private final Logical _log;

	public CmdLogDataDel(Document doc, DataManager mng, Logical log) {
		super(doc);
		_mng = mng;
		_log = log;
	}

	@Override
	public void firstdo() {
		// A logical that the manager does not hold is left alone, and the command is marked
		// without effect.
		if (!_mng.containsData(_log)) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	@Override
	public void undo() {
		_mng.addLogical(_log);
		_log.fireUsedAttach();
		_log.fireUsersAttach();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		_mng.removeLogical(_log);
		_log.fireUsedDetach();
		_log.fireUsersDetach();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
