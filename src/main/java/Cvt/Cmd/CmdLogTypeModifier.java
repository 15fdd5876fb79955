/*
 * Changes a logical's type through the inherited property change; refreshing the users is turned
 * on in both constructors, and so also in clones.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * Changes the type of a logical (the type of a gate for instance). Its users are refreshed,
 * since the type changes how they read it.
 */
public class CmdLogTypeModifier extends CmdLogChgPropertyEX {

	public CmdLogTypeModifier(Document doc) {
		super(doc);
		_refreshUsers = true;
	}

	public CmdLogTypeModifier(Document doc, Logical log, String key, Object newType) {
		super(doc, log, key, newType);
		_refreshUsers = true;
	}

	@Override
	public CmdLogTypeModifier clone() {
		return new CmdLogTypeModifier(_doc, _log, _key, _nVal);
	}
}
