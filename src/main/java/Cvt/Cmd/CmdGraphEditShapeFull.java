/*
 * Edits every setting, so each kind gets the dialog's configuration as it is.
 */
package Cvt.Cmd;

import Cvt.Document;

/**
 * Changes every setting (colors, border, rounded corners) of a shape configuration of the
 * selected graphics.
 */
public class CmdGraphEditShapeFull extends CmdGraphEditShape {

	public CmdGraphEditShapeFull(Document doc) {
		super(doc);
	}

	@Override
	protected boolean isFull() {
		return true;
	}
}
