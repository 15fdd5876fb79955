/*
 * Undoable change of one property under a key of an OptionsTools set: firstdo records the old
 * value, and undo and redo write old or new through setValue, which also calls changeIndice, marks
 * the document modified and refreshes.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Option.OptionsTools;

/**
 * Changes one option ([key] property) of a set of options.
 */
public class CmdChgOptionTools extends Command {

	private final OptionsTools _options;

	private final String _key;

	private final String _prop;

	private final Object _newValue;

	private Object _oldValue;

	public CmdChgOptionTools(Document doc, OptionsTools options, String key, String prop, Object value) {
		super(doc);
		_options = options;
		_key = key;
		_prop = prop;
		_newValue = value;
	}

	@Override
	public void firstdo() {
		_oldValue = _options.getProperty(_key, _prop);
		// Null-aware equality: null over null, or an equal value, makes no change.
		if (_oldValue == null ? _newValue == null : _oldValue.equals(_newValue)) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	private void setValue(Object value) {
		_options.setProperty(_key, _prop, value);
		_options.changeIndice();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo() {
		setValue(_oldValue);
	}

	@Override
	public void redo() {
		setValue(_newValue);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
