/*
 * Walks each starting node's branches depth first. A branch that passes over a barrier column is
 * replaced by a branching node at that column, a success branch to the old destination and a
 * failure branch to a new sequence one row lower, and the walk goes on from the new node. While
 * _withSuccess is false, the new failure branches are kept in _stop so the walk leaves them alone.
 * The page is organised once at the end, and only if something changed.
 */
package ETree.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Develops the scenarios after the selected nodes (all the initiating events of the page without
 * selection): at each barrier column a branch crosses, a node is put, the branch going on as the
 * success, and a failure branch leads to a new sequence. With the successes too, the new failure
 * branches are developed the same way, giving every combination of the barriers.
 */
public class ECmdCreateFailures extends ECmdAbstract {

	private final boolean _withSuccess;
	/** new failure branches not to develop */
	private final java.util.Set<ToolLink> _stop = new java.util.HashSet<ToolLink>();

	public ECmdCreateFailures(Document doc, boolean withSuccess) {
		super(doc);
		_withSuccess = withSuccess;
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		List<ToolNode> starts = new ArrayList<ToolNode>();
		for (ToolGraph tg : _graphsList)
			if (tg instanceof EToolInitEvt || tg instanceof EToolNodeBarrier)
				starts.add((ToolNode) tg);
		if (starts.isEmpty())
			for (ToolGraph tg : _page)
				if (tg instanceof EToolInitEvt)
					starts.add((ToolNode) tg);
		for (ToolNode start : starts)
			develop(start);
		if (_cmds.noEffect()) {
			withoutEffect = true;
			return;
		}
		organise(_page);
	}

	private void develop(ToolNode node) {
		Page page = node.getParentPage();
		List<EToolColumn> cols = getColumns(page);
		for (ToolLink link : getBranches(node)) {
			if (_stop.contains(link))
				continue;
			ToolNode dst = link.getDestination();
			int from = cols.indexOf(getColumn(page, node));
			int to = cols.indexOf(getColumn(page, dst));
			EToolBarrier crossed = null;
			// Only the first barrier column strictly between the two ends is taken; the recursion
			// from the new node handles the next one.
			for (int i = from + 1; i < to && crossed == null; i++)
				if (cols.get(i) instanceof EToolBarrier)
					crossed = (EToolBarrier) cols.get(i);
			if (crossed == null) {
				if (!(dst instanceof EToolSequence))
					develop(dst);
				continue;
			}
			boolean failure = link.getLogical().isBoolProperty("Failure");
			List<ToolGraph> old = new ArrayList<ToolGraph>();
			old.add(link);
			delete(old, page);
			ToolNode mid = addNode(new EToolNodeBarrier(), page, crossed.getCenterX(), node.getY());
			setBarrierLaw(mid.getLogical(), crossed.getBarrierLaw());
			addLink(node, mid, failure);
			addLink(mid, dst, false);
			ToolNode seq = addNode(new EToolSequence(), page, dst.getX(), dst.getY() + ECmdOrganisePage.ROW);
			ToolLink fail = addLink(mid, seq, true);
			// With columns initiating event, B1, B2 and sequences and a single branch, B1 gives a
			// node with a success and a failure branch, and the success then crosses B2 and gets
			// its own node, giving three sequences. With successes, the failure branch is split at
			// B2 as well, giving four.
			if (!_withSuccess)
				_stop.add(fail);
			develop(mid);
		}
	}
}
