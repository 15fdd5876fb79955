/*
 * Sets the Init property; the change itself is inherited, and this class only adds the key, the
 * refreshUsers flag and the clone.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

/**
 * Sets the initial value ("Init") of a variable or a parameter.
 */
public class CmdLogModifierPropInit extends CmdLogChgPropertyEX {

	public CmdLogModifierPropInit(Document doc) {
		super(doc);
		_key = "Init";
	}

	/**
	 * @param refreshUsers true to refresh the logicals that use this one as well
	 */
	public CmdLogModifierPropInit(Document doc, Logical log, CvtNumber value, boolean refreshUsers) {
		super(doc, log, "Init", value);
		_refreshUsers = refreshUsers;
	}

	@Override
	public CmdLogModifierPropInit clone() {
		// The clone carries the same value and the same refresh flag.
		return new CmdLogModifierPropInit(_doc, _log, (CvtNumber) _nVal, _refreshUsers);
	}
}
