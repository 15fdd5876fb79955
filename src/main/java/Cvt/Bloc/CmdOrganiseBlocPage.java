/*
 * Lays out bloc nodes left to right. Each node gets a level: the length of the longest path of
 * predecessors leading to it among the nodes being laid out. Each level becomes a column placed
 * after the widest node of the previous one, and the nodes of a column are stacked from the top.
 * Both the old and new corner positions are recorded, so undo and redo are just moves to one map
 * or the other.
 */
package Cvt.Bloc;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out the nodes of a bloc page (or the selected ones) from left to right: each node goes in
 * the column of its longest path from a source, the nodes of a column one under the other.
 */
public class CmdOrganiseBlocPage extends AbstractContextualCommand
{
	/** Spaces between the columns and between the nodes of a column */
	private static final double H_GAP = 40;
	private static final double V_GAP = 20;

	private final boolean _selectionOnly;

	/** Places before and after the layout */
	private final Map<ToolGraph, Point2D> _oldPlaces = new LinkedHashMap<ToolGraph, Point2D>();
	private final Map<ToolGraph, Point2D> _newPlaces = new LinkedHashMap<ToolGraph, Point2D>();

	public CmdOrganiseBlocPage(Document doc)
	{
		this(doc, false);
	}

	/** @param selectionOnly true to lay out the selected nodes only */
	public CmdOrganiseBlocPage(Document doc, boolean selectionOnly)
	{
		super(doc);
		_selectionOnly = selectionOnly;
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	public void firstdo()
	{
		List<ToolNode> nodes = new ArrayList<ToolNode>();
		// Without selectionOnly, every graphic on the page is considered.
		List<ToolGraph> graphs = _page;
		if (_selectionOnly)
		{
			populateGraphListIfEmpty();
			graphs = _graphsList;
		}
		// Anchors and glued graphics are left where they are.
		for (ToolGraph tg : graphs)
			if (tg instanceof ToolNode && !tg.isAnchor() && !tg.isInGlue())
				nodes.add((ToolNode) tg);
		if (nodes.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		Map<ToolNode, Integer> levels = new HashMap<ToolNode, Integer>();
		// Levels are memoised in levels; each start gets a fresh, empty path.
		for (ToolNode node : nodes)
			computeLevel(node, nodes, levels, new ArrayList<ToolNode>());

		// Columns start at the top left corner of the nodes laid out
		double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE;
		for (ToolNode node : nodes)
		{
			x0 = Math.min(x0, node.getAlignBounds().getX());
			y0 = Math.min(y0, node.getAlignBounds().getY());
		}
		double x = x0;
		// The loop ends once every node is placed; levels stay between 0 and the node count, so it
		// always ends. For example, with A→B→C and A→C, C gets level 2 and goes in the third
		// column, H_GAP to the right of B's column.
		for (int level = 0; !nodes.isEmpty(); level++)
		{
			double y = y0, width = 0;
			for (ToolNode node : new ArrayList<ToolNode>(nodes))
			{
				if (levels.get(node) != level)
					continue;
				nodes.remove(node);
				Rectangle2D r = node.getAlignBounds();
				_oldPlaces.put(node, new Point2D.Double(r.getX(), r.getY()));
				_newPlaces.put(node, new Point2D.Double(x, y));
				// Spacing uses getBounds, while the place itself is the corner of getAlignBounds.
				y += node.getBounds().getHeight() + V_GAP;
				width = Math.max(width, node.getBounds().getWidth());
			}
			x += width + H_GAP;
		}
		move(_newPlaces);
	}

	/** @return the length of the longest path from a source to the node, among the nodes */
	private int computeLevel(ToolNode node, List<ToolNode> nodes, Map<ToolNode, Integer> levels, List<ToolNode> path)
	{
		// A memoised level is returned at once, so each node is computed once.
		Integer level = levels.get(node);
		if (level != null)
			return level;
		path.add(node);
		int max = 0;
		// Predecessors outside the laid-out nodes do not count, so a selection is laid out from
		// its own sources.
		for (ToolNode prev : node.getPrevs())
			// A loop stops at the node already on the path
			if (nodes.contains(prev) && !path.contains(prev))
				max = Math.max(max, computeLevel(prev, nodes, levels, path) + 1);
		path.remove(node);
		levels.put(node, max);
		return max;
	}

	/** Moves each node so that its alignment bounds start at its place. */
	private void move(Map<ToolGraph, Point2D> places)
	{
		for (Map.Entry<ToolGraph, Point2D> entry : places.entrySet())
		{
			ToolGraph tg = entry.getKey();
			Rectangle2D r = tg.getAlignBounds();
			// The node is moved by the difference between its wanted place and its current
			// alignment corner.
			tg.translate(entry.getValue().getX() - r.getX(), entry.getValue().getY() - r.getY(), true);
		}
		// Links are updated only after every node has moved, so their routes follow the new
		// places.
		for (ToolGraph tg : _page)
			if (tg instanceof ToolLink)
				tg.updateRessources(null);
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo()
	{
		move(_oldPlaces);
	}

	@Override
	public void redo()
	{
		move(_newPlaces);
	}
}
