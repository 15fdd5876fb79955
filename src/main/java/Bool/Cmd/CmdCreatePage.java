/*
 * Creates one page of a given model kind and keeps it across undo and redo, so the same page
 * object is removed and added back each time.
 */
package Bool.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;

/**
 * Adds to a multi-model document a new page of a kind of model (its manager type), named after
 * its kind, and shows it.
 */
public class CmdCreatePage extends Command {

	private final Page _newPage;

	public CmdCreatePage(Document doc, int mngType) {
		super(doc);
		// The page is built in the constructor, so redo after undo adds back the same object.
		_newPage = new Page(doc);
		_newPage.setMngType(mngType);
	}

	@Override
	public void firstdo() {
		// The name prefix is read for the page kind when firstdo runs; the rest of firstdo is the
		// same work as redo.
		_newPage.setName(_doc.getPagePrefix(_newPage.getMngType()));
		redo();
	}

	@Override
	public void undo() {
		_doc.getGraphicManager().removePage(_newPage);
		// After removal, _page becomes the current page again.
		_doc.setCurrentPage(_page);
	}

	@Override
	public void redo() {
		_doc.getGraphicManager().addPage(_newPage);
		_doc.setCurrentPage(_newPage);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
