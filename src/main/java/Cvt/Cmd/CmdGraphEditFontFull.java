/*
 * Edits the whole text configuration, so every kind gets the dialog's result as it is, color
 * included.
 */
package Cvt.Cmd;

import Cvt.Document;

/**
 * Changes the font and the color of a text configuration of the selected graphics.
 */
public class CmdGraphEditFontFull extends CmdGraphEditFont {

	public CmdGraphEditFontFull(Document doc) {
		super(doc);
	}

	@Override
	protected boolean isFull() {
		return true;
	}
}
