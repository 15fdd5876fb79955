/*
 * Opens the options box of the boolean engine on its advanced tab. Editing, applying and undoing
 * work as in CmdChangeAraliaData, with only the tab name changed.
 */
package Bool.Cmd;

import Bool.AraliaOptions;

import Cvt.Document;

/**
 * Edits the advanced options of the boolean engine of the document (targets, bands of the time
 * spent, boolean options); undoable.
 */
public class CmdChangeAlbiziaCfgAdv extends CmdChangeAraliaData {

	public CmdChangeAlbiziaCfgAdv(Document doc) {
		super(doc, AraliaOptions.TAB_ADV);
	}
}
