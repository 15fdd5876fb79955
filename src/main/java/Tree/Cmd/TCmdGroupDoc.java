/*
 * Splits large trees into groups, page by page, as one undoable step. cutPage finds each top gate
 * of a page and measures its tree with subTree, using the input map from
 * TCmdOrganisePage.getInputs. It then walks down level by level, calling cut on gates until the
 * tree fits. cut records into _cmds, in order, the link deletion, the group creation, the page
 * change, the report creation and the relinking; undo and redo replay these and refresh the view
 * each time.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import Tree.Doc.TReportGate;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cuts the trees too big for one page: while a tree of a page has more than MAX_NODES nodes, the
 * sub-trees of its gates (nearest to the top first) go into groups named after their gate, a
 * report of the gate taking its place under its parent.
 */
public class TCmdGroupDoc extends Command {
	/** most nodes of a tree kept on one page */
	public static final int MAX_NODES = 30;

	private final CmdArray _cmds;

	public TCmdGroupDoc(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// The page list is copied because cut creates group pages while it runs; those new pages
		// are not visited by this loop.
		for (Page page : new ArrayList<Page>(_doc.getGraphicManager().getPages()))
			cutPage(page);
		withoutEffect = _cmds.noEffect();
		refresh();
	}

	private void cutPage(Page page) {
		Map<ToolGraph, List<ToolGraph>> inputs = TCmdOrganisePage.getInputs(page);
		for (ToolGraph root : new ArrayList<ToolGraph>(page)) {
			// Only gates with no outgoing links count as tops of a tree.
			if (!(root instanceof ToolGate) || !((ToolNode) root).getOutGoingLinks().isEmpty())
				continue;
			int size = subTree(root, inputs).size();
			// the gates under the top, level by level
			List<ToolGraph> level = new ArrayList<ToolGraph>(inputs.getOrDefault(root, new ArrayList<ToolGraph>()));
			while (size > MAX_NODES && !level.isEmpty()) {
				List<ToolGraph> next = new ArrayList<ToolGraph>();
				for (ToolGraph gate : level) {
					Set<ToolGraph> sub = subTree(gate, inputs);
					// A gate whose graphic already left the page inside an earlier cut is skipped.
					// So is a one-node sub-tree, since moving it would not lower the count.
					if (size > MAX_NODES && gate instanceof ToolGate && sub.size() > 1 && gate.getParentPage() == page) {
						cut((ToolGate) gate, sub, page);
						// The gate's report stays on the page, so the tree shrinks by all but one
						// node: a tree of 40 nodes with a cut of 15 is left with 26, and the walk
						// stops.
						size -= sub.size() - 1;
					}
					else
						next.addAll(inputs.getOrDefault(gate, new ArrayList<ToolGraph>()));
				}
				// The next level holds only the inputs of the gates not cut, so a cut sub-tree is
				// not walked again.
				level = next;
			}
		}
	}

	private static Set<ToolGraph> subTree(ToolGraph node, Map<ToolGraph, List<ToolGraph>> inputs) {
		// A breadth-first walk in which the LinkedHashSet counts a node shared by several gates
		// only once.
		Set<ToolGraph> tree = new LinkedHashSet<ToolGraph>();
		List<ToolGraph> todo = new ArrayList<ToolGraph>();
		todo.add(node);
		while (!todo.isEmpty()) {
			ToolGraph tg = todo.remove(0);
			if (tree.add(tg))
				todo.addAll(inputs.getOrDefault(tg, new ArrayList<ToolGraph>()));
		}
		return tree;
	}

	/** Moves the sub-tree of the gate into a new group, a report of the gate in its place. */
	private void cut(ToolGate gate, Set<ToolGraph> sub, Page page) {
		List<ToolGraph> moved = new ArrayList<ToolGraph>(sub);
		List<ToolGraph> out = new ArrayList<ToolGraph>();
		// Links with both ends in the sub-tree move with it. Links leaving the gate are removed,
		// and their destinations become the parents to relink.
		for (ToolGraph tg : page)
			if (tg instanceof ToolLink) {
				ToolLink link = (ToolLink) tg;
				if (sub.contains(link.getSource()) && sub.contains(link.getDestination()))
					moved.add(tg);
				else if (link.getSource() == gate)
					out.add(tg);
			}
		List<ToolNode> parents = new ArrayList<ToolNode>();
		for (ToolGraph link : out)
			parents.add(((ToolLink) link).getDestination());
		// Read before the move so that the group and the report can be placed from the gate's old
		// position.
		Point2D place = gate.getCoord();
		CmdClipboardDeleteTools del = new CmdClipboardDeleteTools(_doc, out);
		del.setCurrentPage(page);
		del.firstdo();
		_cmds.add(del);
		// The group is named from the gate's getExport through findAvailableGroupName. It is
		// placed to the right of the gate, ToolGate.MIN_WIDTH plus HGAP away.
		CmdCreateGroupEmpty group = new CmdCreateGroupEmpty(_doc, page.findAvailableGroupName(gate.getLogical().getExport()),
				new Point2D.Double(place.getX() + ToolGate.MIN_WIDTH + TCmdOrganisePage.HGAP, place.getY()));
		group.setCurrentPage(page);
		group.firstdo();
		_cmds.add(group);
		CmdPageChange change = new CmdPageChange(_doc);
		change.setCurrentPage(page);
		change.setDestinationPage(group.getCreatedGroup());
		change.setSelected(moved);
		change.firstdo();
		_cmds.add(change);
		// The report takes the gate's place on the page and is linked into each former parent.
		TReportGate report = new TReportGate();
		report.setParentDoc(_doc);
		report.setParentPage(page);
		report.setCoord(place);
		report.setObserved(gate);
		CmdCreateToolReport create = new CmdCreateToolReport(_doc, report);
		create.setCurrentPage(page);
		create.firstdo();
		_cmds.add(create);
		for (ToolNode parent : parents) {
			ToolTLink link = new ToolTLink();
			link.setParentDoc(_doc);
			link.setParentPage(page);
			link.setConnectAndAttach(report, parent);
			CmdCreateLink cmd = new CmdCreateLink(_doc, link);
			cmd.setCurrentPage(page);
			cmd.firstdo();
			_cmds.add(cmd);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo() {
		_cmds.redo();
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
