/*
 * Computes a new position for each column and node in _newPos, and apply then moves them. Columns
 * are placed left to right from MARGIN. place walks the tree from each initiating event depth
 * first: a node without branches takes the next free row, and a node with branches takes the row
 * of its first branch.
 */
package ETree.Cmd;

import Bool.Cmd.CmdOrganisePageAbstract;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import ETree.Doc.EToolColumn;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolNode;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out the event tree of a page: the column headers side by side at the top, each node under
 * the middle of its column, the scenarios one row each (a node at the row of its success branch).
 */
public class ECmdOrganisePage extends CmdOrganisePageAbstract {
	/** space around the tree, between the columns, height of a row */
	public static final double MARGIN = 20, COL_GAP = 20, ROW = 40;

	private final Map<EToolColumn, Double> _colX = new HashMap<EToolColumn, Double>();
	private double _nextRow;

	public ECmdOrganisePage(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		List<EToolColumn> cols = ECmdAbstract.getColumns(_page);
		double x = MARGIN;
		for (EToolColumn col : cols) {
			// For widths 100 and 80, the columns start at 20 and 140, with their middles at 70 and
			// 180.
			_colX.put(col, x + col.getWidth() / 2);
			_newPos.put(col, new Point2D.Double(x, MARGIN));
			x += col.getWidth() + COL_GAP;
		}
		_nextRow = MARGIN + EToolColumn.HEIGHT + ROW;
		for (ToolGraph tg : _page)
			if (tg instanceof EToolInitEvt)
				place((ToolNode) tg);
		apply();
	}

	/** Places the node and its branches; @return the row (middle height) of the node */
	private double place(ToolNode node) {
		// A node that is reached again, or already placed, keeps its first position and gives back
		// its middle height.
		if (_newPos.containsKey(node))
			return _newPos.get(node).getY() + node.getHeight() / 2;
		double row = -1;
		for (ToolLink link : ECmdAbstract.getBranches(node)) {
			double r = place(link.getDestination());
			if (row < 0)
				row = r;
		}
		if (row < 0) {
			row = _nextRow;
			_nextRow += ROW;
		}
		EToolColumn col = ECmdAbstract.getColumn(_page, node);
		double cx = col == null ? node.getX() + node.getWidth() / 2 : _colX.getOrDefault(col, col.getCenterX());
		// Branching nodes and graphs outside the EToolNode family are centred on their column,
		// while other event tree nodes are aligned on the column's left edge. A node without a
		// column keeps its own centre.
		double x = (node instanceof EToolNode && col != null && !(node instanceof ETree.Doc.EToolNodeBarrier))
				? _newPos.get(col).getX() : cx - node.getWidth() / 2;
		_newPos.put(node, new Point2D.Double(x, row - node.getHeight() / 2));
		return row;
	}
}
