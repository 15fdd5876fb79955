/*
 * Configures the inherited paste-and-renumber command so that pasted data can always be renamed,
 * and an existing data of the same name is reused rather than duplicated.
 */
package Petro.Export;

import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;

import java.awt.datatransfer.Clipboard;

/**
 * Paste of the net of a model in the exported net: the data of the model are copied and renamed
 * after the component, and a data of the net already bearing the new name (created by the export
 * before the paste, or shared by every model) is used instead of a copy.
 */
public class OCmdClipboardPasteForExport extends CmdPasteAndRenum
{
	public OCmdClipboardPasteForExport(Document doc, Clipboard clipboard)
	{
		super(doc, clipboard);
		setForceDataRenameable(true);
		setUsedExistingLogWhenConflictsName(true);
	}
}
