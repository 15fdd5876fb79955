/*
 * Placeholder modifier for no modification: firstdo only marks it without effect, undo and redo do
 * nothing, and it reports the logical's current value as its new one.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * A modifier that leaves its logical unchanged ("no modification" in a batch).
 */
public class CmdLogModifierNothing extends CmdLogModifier {

	private final Logical _log;

	private final String _key;

	public CmdLogModifierNothing(Document doc, Logical log, String key) {
		super(doc);
		_log = log;
		_key = key;
	}

	@Override
	public CmdLogModifierNothing clone() {
		return new CmdLogModifierNothing(_doc, _log, _key);
	}

	@Override
	public void firstdo() {
		withoutEffect = true;
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		// Not undoable, so it never goes to the undo history.
		return false;
	}

	@Override
	public Logical getLogical() {
		return _log;
	}

	@Override
	public String getPropertyKey() {
		return _key;
	}

	@Override
	public Object getNewProperty() {
		// The value is read at call time, so it follows changes made later by other commands.
		return _log.getProperty(_key);
	}
}
