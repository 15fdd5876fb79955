/*
 * The edit is done by TCmdEditNode on the node's DLogState, not on the node itself. The page is
 * not redrawn by default; setNoRefresh(false) must be called before firstdo to get a redraw.
 */
package Risk.Cmd;

import Cvt.Document;

import Risk.Doc.DLogStateNode;

import Tree.Cmd.TCmdEditNode;

/**
 * Edits the risk event of a state node in its box: name, ID, description and law.
 */
public class DCmdEditState extends TCmdEditNode {

	private boolean _noRefresh = true;

	public DCmdEditState(Document doc, DLogStateNode node) {
		super(doc, node.getState());
	}

	/** @param noRefresh false to draw the page again after the edition */
	public void setNoRefresh(boolean noRefresh) {
		_noRefresh = noRefresh;
	}

	@Override
	public void firstdo() {
		super.firstdo();
		if (!_noRefresh)
			refresh();
	}
}
