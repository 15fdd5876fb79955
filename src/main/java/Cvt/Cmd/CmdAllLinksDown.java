/*
 * Reorders the current page so links come first, keeping the relative order among links and among
 * the other graphics. firstdo records both orders, and undo and redo replace the page contents
 * with one or the other.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts every link of the page under the other graphics: links are drawn first, so no link covers
 * a node.
 */
public class CmdAllLinksDown extends Command {

	private List<ToolGraph> _oldOrder;

	private List<ToolGraph> _newOrder;

	public CmdAllLinksDown(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		_oldOrder = new ArrayList<ToolGraph>(_page);
		_newOrder = new ArrayList<ToolGraph>();
		for (ToolGraph tg : _oldOrder)
			if (tg instanceof ToolLink)
				_newOrder.add(tg);
		for (ToolGraph tg : _oldOrder)
			if (!(tg instanceof ToolLink))
				_newOrder.add(tg);
		// An already ordered page marks the command as without effect and leaves the page
		// untouched.
		if (_newOrder.equals(_oldOrder)) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	private void order(List<ToolGraph> order) {
		_page.clear();
		_page.addAll(order);
		_grfManager.firePageChange(_page);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		order(_oldOrder);
	}

	@Override
	public void redo() {
		order(_newOrder);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
