/*
 * firstdo records the users of src, then redo has the data manager switch src for dst, so those
 * users use dst and src leaves the document. Undo adds src back, fires its attach events and moves
 * each recorded user from dst back to src.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges a logical into another one of the same name: its users use the other one and it leaves
 * the document.
 */
public class CmdGlobalMerge extends Command {

	private final Logical _src;

	private final Logical _dst;

	/** users moved from src to dst */
	private List<LogUser> _users;

	public CmdGlobalMerge(Document doc, Logical src, Logical dst) {
		super(doc);
		_src = src;
		_dst = dst;
	}

	@Override
	public void firstdo() {
		// Users are recorded before the switch, because after it src has none left to tell which
		// users moved.
		_users = new ArrayList<LogUser>(_src.getUsers());
		redo();
	}

	@Override
	public void undo() {
		DataManager mng = _doc.getLogicalManager();
		// src must be back in the manager before its users are moved back to it.
		mng.addLogical(_src);
		_src.fireUsedAttach();
		for (LogUser user : _users)
			user.move(_dst, _src, true, true);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		_doc.getLogicalManager().switchLogs(_src, _dst, true, true);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
