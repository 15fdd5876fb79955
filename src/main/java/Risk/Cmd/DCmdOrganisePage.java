/*
 * firstdo collects the state and barrier tools and gives each a column from its predecessors. It
 * sizes each column by its widest node and stacks each column downward. The new positions go into
 * the inherited _newPos, and apply() uses them. A page or selection without such nodes leaves the
 * command without effect.
 */
package Risk.Cmd;

import Bool.Cmd.CmdOrganisePageAbstract;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolState;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out a risk graph left to right: each node in the column of its longest path from the start
 * nodes, the nodes of a column one under the other in the order of their former height. With the
 * selection only, the selected nodes alone are laid out from their left.
 */
public class DCmdOrganisePage extends CmdOrganisePageAbstract {
	public static final double MARGIN = 20, COL_GAP = 80, ROW_GAP = 30;

	private final boolean _selectionOnly;

	public DCmdOrganisePage(Document doc) {
		this(doc, false);
	}

	public DCmdOrganisePage(Document doc, boolean selectionOnly) {
		super(doc);
		_selectionOnly = selectionOnly;
	}

	@Override
	public void firstdo() {
		List<ToolNode> nodes = new ArrayList<ToolNode>();
		if (_selectionOnly)
			populateGraphListIfEmpty();
		for (ToolGraph tg : _selectionOnly ? _graphsList : _page)
			if (tg instanceof DToolState || tg instanceof DToolBarrier)
				nodes.add((ToolNode) tg);
		if (nodes.isEmpty()) {
			withoutEffect = true;
			return;
		}
		Map<ToolNode, Integer> level = new HashMap<ToolNode, Integer>();
		// Levels settle over repeated passes, since a predecessor not yet levelled is ignored. For
		// the chain A→B→C visited as C, B, A: pass 0 gives all 0, pass 1 gives B=1 and C=1, and
		// pass 2 gives C=2.
		for (int pass = 0; pass <= nodes.size(); pass++)
			for (ToolNode node : nodes) {
				int l = 0;
				// Only predecessors inside the set count. Capping at nodes.size() keeps the levels
				// bounded when predecessors loop.
				for (ToolNode prev : node.getPrevs())
					if (level.containsKey(prev) && nodes.contains(prev))
						l = Math.max(l, Math.min(level.get(prev) + 1, nodes.size()));
				level.put(node, l);
			}
		double left = MARGIN, top = MARGIN;
		// In selection mode, left and top become the smallest x and y among the selected nodes, so
		// the group stays where it was instead of moving to the margin.
		if (_selectionOnly)
			for (ToolNode node : nodes) {
				left = Math.min(left == MARGIN ? node.getX() : left, node.getX());
				top = Math.min(top == MARGIN ? node.getY() : top, node.getY());
			}
		nodes.sort((a, b) -> Double.compare(a.getY(), b.getY()));
		Map<Integer, Double> colWidth = new HashMap<Integer, Double>();
		for (ToolNode node : nodes)
			colWidth.merge(level.get(node), node.getBounds().getWidth(), Math::max);
		Map<Integer, Double> colY = new HashMap<Integer, Double>();
		for (ToolNode node : nodes) {
			int l = level.get(node);
			double x = left;
			// A column starts after every earlier column's width plus COL_GAP. With widths 60 and
			// 40, level 2 starts at left+260; an empty level still adds its gap.
			for (int i = 0; i < l; i++)
				x += colWidth.getOrDefault(i, 0.) + COL_GAP;
			double y = colY.getOrDefault(l, top);
			_newPos.put(node, new Point2D.Double(x, y));
			// Nodes were sorted by their former y, so each column keeps that order: a 30-high node
			// at top pushes the next one down to top+60.
			colY.put(l, y + node.getBounds().getHeight() + ROW_GAP);
		}
		apply();
	}
}
