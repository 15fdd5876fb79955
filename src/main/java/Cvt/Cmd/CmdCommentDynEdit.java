/*
 * Undoable edit of a dynamic field's PROP_CODE property; the old and new values are handled by the
 * inherited property-change command.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.LogDynaField;

/**
 * Sets the code area (the text with its computed fields) of a dynamic field.
 */
public class CmdCommentDynEdit extends CmdLogChgDataProperty {

	public CmdCommentDynEdit(Document doc, LogDynaField log, String codeArea) {
		super(doc, log, LogDynaField.PROP_CODE, codeArea);
	}

	@Override
	public CmdCommentDynEdit clone() {
		// The copy is rebuilt from the new value only.
		return new CmdCommentDynEdit(_doc, (LogDynaField) _log, (String) _nVal);
	}
}
