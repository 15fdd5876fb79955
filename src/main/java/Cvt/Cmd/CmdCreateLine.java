/*
 * Places a drawn line through the shared creation command; the line has no logical, so undo and
 * redo pass null.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolLine;
import Cvt.Logical.Logical;

/**
 * Places a drawn line on the page; a line has no logical.
 */
public class CmdCreateLine extends CmdCreateLogicalUtil {

	public CmdCreateLine(Document doc, ToolLine line) {
		super(doc, line);
	}

	@Override
	protected Logical createLogical() {
		return null;
	}
}
