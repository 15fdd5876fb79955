/*
 * Adds a data logical to a manager undoably: firstdo gives it the document when it has none, undo
 * detaches its used logicals and removes it, and redo adds it back and reattaches them.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/**
 * Adds a data logical (one without graphic) to a data manager. Undo takes it out again and its
 * formats stop using the logicals they refer to.
 */
public class CmdLogDataAdd extends Command {

	private final DataManager _mng;

	private final Logical _log;

	public CmdLogDataAdd(Document doc, DataManager mng, Logical log) {
		super(doc);
		_mng = mng;
		_log = log;
	}

	@Override
	public void firstdo() {
		// A logical that already belongs to a document keeps that document.
		if (_log.getDoc() == null)
			_log.setDoc(_doc);
		_mng.addLogical(_log);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		_log.fireUsedDetach();
		_mng.removeLogical(_log);
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		_mng.addLogical(_log);
		_log.fireUsedAttach();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
