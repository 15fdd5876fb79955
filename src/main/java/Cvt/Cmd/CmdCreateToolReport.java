/*
 * A report shows the logical of the node it observes, so it adds none of its own.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.Logical;

/**
 * Places a report of a node on the page: it shows the logical of the node it observes and has
 * none of its own.
 */
public class CmdCreateToolReport extends CmdCreateLogicalUtil {

	public CmdCreateToolReport(Document doc, ToolReport report) {
		super(doc, report);
	}

	@Override
	protected Logical createLogical() {
		// null keeps _log empty for undo and redo.
		return null;
	}
}
