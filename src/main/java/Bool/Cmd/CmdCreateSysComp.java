/*
 * Creates a new system component through CmdCreateLog, which assigns its ID and name and adds it
 * to the document.
 */
package Bool.Cmd;

import Bool.Doc.BoolLogSysComponent;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * Creates a system component, with no logical attached.
 */
public class CmdCreateSysComp extends CmdCreateLog {

	public CmdCreateSysComp(Document doc) {
		super(doc);
	}

	@Override
	protected Logical createLogical() {
		return new BoolLogSysComponent();
	}
}
