/*
 * Aggregate command: firstdo, undo and redo delegate to each held command, undo walking backwards
 * so later changes are reverted before those they built on. It is undoable if any member is, and
 * without effect only if its own flag is set or every member has none.
 */
package Cvt.Cmd;

import Cvt.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups commands into one undo step. Commands are usually added once done; firstdo runs those
 * added before. Undo replays them in reverse order, redo in order; commands without effect are
 * skipped.
 */
public class CmdArray extends Command {

	protected final List<Command> _cmds = new ArrayList<Command>();

	public CmdArray(Document doc) {
		super(doc);
	}

	public void add(Command cmd) {
		// Null commands are dropped, so a caller can add an optional command without checking.
		if (cmd != null)
			_cmds.add(cmd);
	}

	public void addAll(CmdArray cmds) {
		if (cmds != null)
			_cmds.addAll(cmds._cmds);
	}

	@Override
	public void firstdo() {
		for (Command cmd : _cmds)
			cmd.firstdo();
	}

	@Override
	public void undo() {
		for (int i = _cmds.size() - 1; i >= 0; i--) {
			Command cmd = _cmds.get(i);
			if (!cmd.noEffect())
				cmd.undo();
		}
	}

	@Override
	public void redo() {
		for (Command cmd : _cmds) {
			if (!cmd.noEffect())
				cmd.redo();
		}
	}

	@Override
	public boolean isUndoable() {
		for (Command cmd : _cmds) {
			if (cmd.isUndoable())
				return true;
		}
		return false;
	}

	/** @return true when no grouped command changed anything */
	@Override
	public boolean noEffect() {
		if (withoutEffect)
			return true;
		for (Command cmd : _cmds) {
			if (!cmd.noEffect())
				return false;
		}
		return true;
	}
}
