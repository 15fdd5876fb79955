/*
 * Edits the document's Moca options as one undoable command. firstdo keeps a snapshot of the
 * current options and gives the box a separate clone to edit, so nothing in the document changes
 * while the box is open. redo and undo copy the new or old snapshot into the document's options,
 * then call doAfterOptionChanged with the values being replaced.
 */
package Moca;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import java.util.Objects;

/**
 * Edits the Monte Carlo computation options of the document in a Moca12DataBoxV2; undoable.
 * Without effect when the box is cancelled or nothing changed.
 */
public class CmdChangeMoca12DataV2 extends Command {
	protected OptionsTools _oldOptions;
	protected OptionsTools _newOptions;

	public CmdChangeMoca12DataV2(Document doc) {
		super(doc);
	}

	/** @return the box editing the options; modules give theirs */
	protected Moca12DataBoxV2 createBox() {
		return new Moca12DataBoxV2(_doc.getAppl().getFrame(), _doc.getAppl());
	}

	@Override
	public void firstdo() {
		Moca12DataBoxV2 box = createBox();
		box.setDoc(_doc);
		// Two separate clones are taken: _oldOptions stays untouched for undo, while the box edits
		// its own copy.
		_oldOptions = _doc.getDocOptions().clone();
		box._options = _doc.getDocOptions().clone();
		if (!box.DoModal() || sameOptions(box._options, _oldOptions)) {
			withoutEffect = true;
			return;
		}
		_newOptions = box._options;
		// The change is first applied through redo, so a first run and a replay take the same
		// path.
		redo();
	}

	private static boolean sameOptions(OptionsTools a, OptionsTools b) {
		// Compares every option of a with the value b holds under the same key and ID.
		// Objects.equals lets two null values count as equal.
		for (OptionsTools.Option opt : a)
			if (!Objects.equals(opt.getProperty(), b.getProperty(opt.getKey(), opt.getID())))
				return false;
		return true;
	}

	private void apply(OptionsTools from, OptionsTools to) {
		OptionsTools opts = _doc.getDocOptions();
		// The target snapshot is copied into the live options object rather than replacing it. The
		// document is then told which values were in place before.
		opts.copy(to, true);
		_doc.doAfterOptionChanged(from, opts);
	}

	@Override
	public void undo() {
		apply(_newOptions, _oldOptions);
	}

	@Override
	public void redo() {
		apply(_oldOptions, _newOptions);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
