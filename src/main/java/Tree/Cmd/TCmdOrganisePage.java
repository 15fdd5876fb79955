/*
 * Computes new positions for the tree nodes of the current page and hands them to the superclass
 * to apply. getInputs turns the page's links into a map from each node to its ordered inputs.
 * firstdo finds the roots, and place lays out each tree recursively, using subtreeWidth to size
 * the band of every node. Positions are gathered in _newPos before apply is called, and the moved
 * hook then updates the glues of the moved graphics. getInputs and HGAP are also used by
 * TCmdGroupDoc.
 */
package Tree.Cmd;

import Bool.Cmd.CmdOrganisePageAbstract;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.ToolTLink;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out the fault trees of a page top down: each gate centred over its inputs (taken in the
 * gate's input order), the trees side by side. With graphics given by setSelected, only the trees
 * holding them are laid out, from the place of their top node.
 */
public class TCmdOrganisePage extends CmdOrganisePageAbstract {
	/** space between neighbours, between levels, and around the page */
	public static final double HGAP = 20, VGAP = 40, MARGIN = 20;

	public TCmdOrganisePage(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		Page page = _page;
		Map<ToolGraph, List<ToolGraph>> inputs = getInputs(page);
		List<ToolGraph> roots = new ArrayList<ToolGraph>();
		Set<ToolGraph> hasParent = new HashSet<ToolGraph>();
		// hasParent holds every link source, so a node that feeds no link is a root.
		for (List<ToolGraph> sons : inputs.values())
			hasParent.addAll(sons);
		for (ToolGraph tg : page)
			if (tg instanceof ToolNode && !(tg instanceof ToolTLink) && !hasParent.contains(tg))
				roots.add(tg);
		// Sorting by x keeps the left-to-right order of the trees.
		roots.sort(Comparator.comparingDouble(ToolGraph::getX));
		boolean all = _graphsList == null || _graphsList.isEmpty();
		double x = MARGIN;
		for (ToolGraph root : roots) {
			Set<ToolGraph> tree = new HashSet<ToolGraph>();
			collect(root, inputs, tree);
			// With a selection, trees holding no selected graphic are skipped.
			if (!all && java.util.Collections.disjoint(tree, _graphsList))
				continue;
			// With a selection, the band is centred on the root's current place. A root at x = 300
			// and 60 wide, over a tree 200 wide, gives left = 300 - 70 = 230. The result is kept
			// at 0 or more.
			double left = all ? x : root.getX() - (subtreeWidth(root, inputs, new HashSet<ToolGraph>()) - root.getWidth()) / 2;
			double top = all ? MARGIN : root.getY();
			x += place(root, inputs, Math.max(0, left), top, new HashSet<ToolGraph>(), _newPos) + HGAP;
		}
		apply();
	}

	/** @return the inputs of each node of the page, in the order of its gate */
	public static Map<ToolGraph, List<ToolGraph>> getInputs(List<ToolGraph> graphs) {
		// Links without both ends are ignored; the LinkedHashMap keeps destinations in the order
		// their first link is met.
		Map<ToolGraph, List<ToolGraph>> inputs = new LinkedHashMap<ToolGraph, List<ToolGraph>>();
		for (ToolGraph tg : graphs)
			if (tg instanceof ToolTLink) {
				ToolTLink link = (ToolTLink) tg;
				if (link.getSource() != null && link.getDestination() != null)
					inputs.computeIfAbsent(link.getDestination(), k -> new ArrayList<ToolGraph>()).add(link.getSource());
			}
		for (Map.Entry<ToolGraph, List<ToolGraph>> e : inputs.entrySet()) {
			Logical log = e.getKey().getLogical();
			if (log instanceof LogNode) {
				List<LogNode> order = ((LogNode) log).getPreviousNodes();
				// Each list is sorted by an index in the destination logical's getPreviousNodes:
				// the index of the logical the comparator reads for each son. A son not found
				// there gets -1 and goes first.
				e.getValue().sort(Comparator.comparingInt(
						(ToolGraph son) -> order.indexOf(((ToolNode) son).getSource().getLogical())));
			}
		}
		return inputs;
	}

	private static void collect(ToolGraph node, Map<ToolGraph, List<ToolGraph>> inputs, Set<ToolGraph> tree) {
		if (!tree.add(node))
			return;
		for (ToolGraph son : inputs.getOrDefault(node, new ArrayList<ToolGraph>()))
			collect(son, inputs, tree);
	}

	/** @return the width taken by the tree under node (nodes already met are not counted again) */
	static double subtreeWidth(ToolGraph node, Map<ToolGraph, List<ToolGraph>> inputs, Set<ToolGraph> seen) {
		// A node already met counts 0, so a node shared by two gates is sized once.
		if (!seen.add(node))
			return 0;
		// HGAP is added only between sons that take width: sons of 60 and 80 give 160, and a gate
		// 50 wide over them still takes 160.
		double sons = 0;
		for (ToolGraph son : inputs.getOrDefault(node, new ArrayList<ToolGraph>())) {
			double w = subtreeWidth(son, inputs, seen);
			if (w > 0)
				sons += w + (sons > 0 ? HGAP : 0);
		}
		return Math.max(node.getBounds().getWidth(), sons);
	}

	/**
	 * Places the tree of node in the band starting at left, node at top.
	 * @return the width of the band used
	 */
	public static double place(ToolGraph node, Map<ToolGraph, List<ToolGraph>> inputs, double left, double top,
			Set<ToolGraph> seen, Map<ToolGraph, Point2D> pos) {
		// The width is measured on a copy of seen, in the same order as the placing below. It
		// therefore matches the band the sons will take, without marking them as placed.
		double width = subtreeWidth(node, inputs, new HashSet<ToolGraph>(seen));
		// A shared node is placed once, under the first parent that reaches it, and takes no width
		// anywhere else.
		if (!seen.add(node))
			return 0;
		double x = left;
		double sonTop = top + node.getHeight() + VGAP;
		for (ToolGraph son : inputs.getOrDefault(node, new ArrayList<ToolGraph>())) {
			double w = place(son, inputs, x, sonTop, seen, pos);
			if (w > 0)
				x += w + HGAP;
		}
		// The node is centred over its band: a band of 160 and a node 50 wide put it at left + 55.
		pos.put(node, new Point2D.Double(left + (width - node.getWidth()) / 2, top));
		return width;
	}

	/** The glues of the moved graphics follow them. */
	@Override
	protected void moved(Map<ToolGraph, Point2D> pos) {
		for (ToolGraph tg : pos.keySet())
			if (tg.getGlue() != null)
				tg.getGlue().updateRessources(null);
	}
}
