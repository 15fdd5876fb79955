/*
 * firstdo records the tool's page and its logical from the mediator once, then runs redo. Redo
 * removes the tool from that page and detaches the logical. Undo adds the tool back and attaches
 * the logical again. Because of that record, every undo and redo works on the same page and
 * logical, even if none was found.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolData;
import Cvt.Logical.Logical;

/**
 * Deletes a graphic showing a data logical, with its logical.
 */
public class CmdDeleteToolData extends Command {

	private final ToolData _tool;

	private Logical _log;

	private Page _toolPage;

	public CmdDeleteToolData(Document doc, ToolData tool) {
		super(doc);
		_tool = tool;
	}

	@Override
	public void firstdo() {
		_toolPage = _tool.getParentPage();
		// May be null; both undo and redo then skip the logical part.
		_log = _doc.getMediator().getLogical(_tool);
		redo();
	}

	@Override
	public void undo() {
		// The tool goes back on its page before its logical is re-attached to it.
		_toolPage.add(_tool);
		if (_log != null) {
			_doc.getMediator().addLogical(_tool, _log);
			_log.fireUsedAttach();
			_log.fireUsersAttach();
		}
		addClipArea(_tool);
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		addClipArea(_tool);
		// Deselected before it leaves the page, so the selection holds no graphic that is off the
		// page.
		_grfManager.setSelected(_tool, false);
		_toolPage.remove(_tool);
		if (_log != null) {
			_doc.getMediator().removeLogical(_tool);
			_log.fireUsedDetach();
			_log.fireUsersDetach();
		}
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
