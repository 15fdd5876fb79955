/*
 * Adds the two column headers, an initiating event and a sequence joined by a success branch. They
 * go on the current page or, when that page already has columns, on a new page made current. Undo
 * removes the new page after the graphics, and redo adds it back before them.
 */
package ETree.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;

import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolInitEvtColumn;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;

/**
 * Starts a new event tree: on the current page when it holds none, else on a new page. The tree
 * has its initiating event column and sequence column, an initiating event and its sequence.
 */
public class ECmdNewETree extends ECmdAbstract {

	private Page _newPage;

	public ECmdNewETree(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		Page page = _page;
		if (!getColumns(page).isEmpty()) {
			_newPage = new Page(_doc);
			_newPage.setMngType(10);
			// The page prefix for type 10 names the page when it is set; otherwise the number
			// follows the page count, so 3 pages give "EventTree 4".
			_newPage.setName(_doc.getPagePrefix(10) == null ? "EventTree " + (_doc.getGraphicManager().getNbrPage() + 1) : _doc.getPagePrefix(10));
			addPage();
			page = _newPage;
		}
		addNode(new EToolInitEvtColumn(), page, 0, 0);
		addNode(new EToolSequenceColumn(), page, 300, 0);
		ToolNode evt = addNode(new EToolInitEvt(), page, 0, 60);
		ToolNode seq = addNode(new EToolSequence(), page, 300, 60);
		addLink(evt, seq, false);
		organise(page);
	}

	private void addPage() {
		_doc.getGraphicManager().addPage(_newPage);
		_doc.setCurrentPage(_newPage);
	}

	@Override
	public void undo() {
		super.undo();
		if (_newPage != null)
			_doc.getGraphicManager().removePage(_newPage);
	}

	@Override
	public void redo() {
		if (_newPage != null)
			addPage();
		super.redo();
	}
}
