/*
 * Holds one property key with the logical, manager and register it is edited through, and turns a
 * new value into a command. A formula property is replaced by parsing the new text. A variable
 * with sons gets SCmdBDDVarChange. Anything else gets a plain property change.
 */
package SIL.Ihm.UI;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Doc.SLogWithSons;

/**
 * What a control of a SIL panel edits: a property of a logical, changed through a command given to
 * a register.
 */
class SILControl {

	final String _key;
	Logical _log;
	DataManager _mng;
	CmdRegister _register = CmdRegister.DOC_REGISTER;

	SILControl(String key) {
		_key = key;
	}

	/** @return the value of the property, null without logical */
	Object getValue() {
		return _log == null ? null : _log.getProperty(_key);
	}

	Document getDoc() {
		if (_log != null && _log.getDoc() != null)
			return _log.getDoc();
		// The document comes from the logical when it has one, otherwise from the manager.
		return _mng == null ? null : _mng.getDoc();
	}

	/** Changes the property (a formula from its text) when the value differs. */
	void change(Object value) {
		Document doc = getDoc();
		if (_log == null || doc == null)
			return;
		Object old = getValue();
		Command cmd;
		if (old instanceof FormatLogicals) {
			// Formulas are compared by their text, so entering the same text creates no command.
			if (old.toString().equals(String.valueOf(value)))
				return;
			cmd = new CmdLogModifierFormatLogical(doc, _log, _key, new FormatLogicals(String.valueOf(value)));
		}
		else if (value == null || value.equals(old))
			return;
		else if (_log instanceof SLogWithSons)
			cmd = new SCmdBDDVarChange(doc, (SLogWithSons) _log, _key, value);
		else
			cmd = new CmdLogChgDataProperty(doc, _log, _key, value);
		// The command is done here and registered only when it had an effect, with the key so the
		// register can refresh what that property shows.
		cmd.firstdo();
		if (!cmd.noEffect())
			_register.addCommandUndo(doc, cmd, _key);
	}
}
