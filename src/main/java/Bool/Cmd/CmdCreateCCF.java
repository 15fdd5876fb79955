/*
 * Creates a new, empty common cause failure group through CmdCreateLog, which assigns its ID and
 * name and adds it to the document.
 */
package Bool.Cmd;

import Bool.Doc.LogCCF;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * Creates a common cause failure group, empty.
 */
public class CmdCreateCCF extends CmdCreateLog {

	public CmdCreateCCF(Document doc) {
		super(doc);
	}

	@Override
	protected Logical createLogical() {
		return new LogCCF();
	}
}
