/*
 * Runs an options box on one tab of the document options and keeps an undoable before/after pair
 * of snapshots. firstdo takes a clone of the live options, lets the modal box edit them, and then
 * either restores the clone or keeps both snapshots. apply is shared by firstdo, undo and redo: it
 * writes a snapshot into the live options, then tells the document the previous and new values.
 */
package Bool.Cmd;

import Bool.AraliaOptions;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import java.util.Objects;

/**
 * Edits, in the options box, the options of the computations of the boolean engine of the
 * document (one tab of the options); undoable.
 */
public class CmdChangeAraliaData extends Command {

	/**
	 * Name of the options tab the box opens on; subclasses pass their own, such as the advanced
	 * tab.
	 */
	private final String _tab;
	private OptionsTools _old, _new;

	public CmdChangeAraliaData(Document doc) {
		this(doc, AraliaOptions.TAB);
	}

	protected CmdChangeAraliaData(Document doc, String tab) {
		super(doc);
		_tab = tab;
	}

	@Override
	public void firstdo() {
		OptionsTools opts = _doc.getDocOptions();
		// The snapshot is taken before the box opens, because on cancel or no change the live
		// options are written back from it.
		OptionsTools old = opts.clone();
		if (!_doc.getAppl().getOptionManager().getOptionBox(_doc.getAppl().getCurrentModal(), _doc, _tab).DoModal()
			|| same(old, opts)) {
			// Cancelling, or closing with nothing changed, restores the live options from the
			// snapshot and leaves nothing to undo.
			opts.copy(old, true, false);
			withoutEffect = true;
			return;
		}
		_old = old;
		// A second clone freezes the edited values, so later changes to the live options leave
		// redo unaffected.
		_new = opts.clone();
		apply(_old, _new);
	}

	/**
	 * True only when every key of o2 has an equal value in o1 (null equals null) and both key sets
	 * match, so a key present only in o1 still counts as a change.
	 */
	private static boolean same(OptionsTools o1, OptionsTools o2) {
		for (String key : o2.getKeys())
			if (!Objects.equals(o1.get(key), o2.get(key)))
				return false;
		return o1.getKeys().equals(o2.getKeys());
	}

	/** The options become values; the document follows the change. */
	private void apply(OptionsTools from, OptionsTools values) {
		OptionsTools opts = _doc.getDocOptions();
		opts.copy(values, true);
		// from is the set being replaced (the old values on redo, the new ones on undo), so the
		// document can compare it with the values now in force.
		_doc.doAfterOptionChanged(from, opts);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		apply(_new, _old);
	}

	@Override
	public void redo() {
		apply(_old, _new);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
