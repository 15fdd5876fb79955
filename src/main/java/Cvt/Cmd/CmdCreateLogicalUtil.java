/*
 * firstdo attaches the graphic to the document and the page, gets its logical from createLogical,
 * adds the graphic to the page and notifies the graphic manager. Subclasses that override
 * createLogical to return null place a graphic with no logical. Undo and redo remove and restore
 * the same graphic and logical objects, so later commands that refer to them stay valid.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

/**
 * Places a new graphic on the page of the command with the logical the mediator creates for it,
 * and selects it alone.
 */
public class CmdCreateLogicalUtil extends Command {

	protected final ToolGraph _tg;

	protected Logical _log;

	public CmdCreateLogicalUtil(Document doc, ToolGraph tg) {
		super(doc);
		_tg = tg;
	}

	/** @return the logical created with the graphic, null if none */
	public Logical getCreatedLog() {
		return _log;
	}

	/** @return the logical of the new graphic, registered by the mediator (null for none) */
	protected Logical createLogical() {
		return _doc.getMediator().addLogical(_tg);
	}

	@Override
	public void firstdo() {
		// Parents are set before the logical is created and the graphic is added to the page.
		_tg.setParentDoc(_doc);
		_tg.setParentPage(_page);
		_log = createLogical();
		_page.add(_tg);
		_tg.updateRessources(null);
		_grfManager.fireGraphAdded(_page, _tg);
		// The whole selection is cleared first, so the new graphic is the only one selected.
		_grfManager.clearAllSelection();
		_grfManager.setSelected(_tg, true);
		addClipArea(_tg);
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		// The same _tg and _log are reused on every undo and redo; nothing is created again.
		removeGraph(_tg, _log);
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		restoreGraph(_tg, _log);
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
