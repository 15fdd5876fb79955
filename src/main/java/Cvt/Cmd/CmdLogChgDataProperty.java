/*
 * Adds no behaviour to the base property change; the constructors only choose whether users are
 * refreshed, and clone keeps that choice.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * Sets a plain value property (number, text, enum...) of a logical.
 */
public class CmdLogChgDataProperty extends CmdLogChgPropertyEX {

	/**
	 * Logical, key and value are set later through the base class setters.
	 */
	public CmdLogChgDataProperty(Document doc) {
		super(doc);
	}

	public CmdLogChgDataProperty(Document doc, Logical log, String key, Object newVal) {
		super(doc, log, key, newVal);
	}

	/**
	 * @param refreshUsers true to refresh the logicals that use this one as well
	 */
	public CmdLogChgDataProperty(Document doc, Logical log, String key, Object newVal, boolean refreshUsers) {
		super(doc, log, key, newVal);
		_refreshUsers = refreshUsers;
	}

	@Override
	public CmdLogChgDataProperty clone() {
		// The copy is built from the new value only; it takes its old value when it runs.
		return new CmdLogChgDataProperty(_doc, _log, _key, _nVal, _refreshUsers);
	}
}
