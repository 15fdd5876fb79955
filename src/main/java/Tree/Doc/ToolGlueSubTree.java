/*
 * Groups a sub-tree's graphics under its top gate, which is the first glued element; relocateGroup
 * reuses the page layout of TCmdOrganisePage on the glued elements alone.
 */
package Tree.Doc;

import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;

import Tree.Cmd.TCmdOrganisePage;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Glue of a sub-tree (a sub-system): the top gate of the sub-tree first, then the nodes and links
 * under it. They move together; relocateGroup lays the sub-tree out again under its top gate.
 */
public class ToolGlueSubTree extends ToolGlue {

	@Override
	public Object clone() {
		ToolGlueSubTree clone = new ToolGlueSubTree();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "gluetree";
	}

	/** Lays the glued sub-tree out again under its top gate, which keeps its place. */
	public void relocateGroup(Graphics2D g) {
		if (_glued.isEmpty())
			return;
		ToolGraph root = _glued.get(0);
		// Inputs outside the glue are dropped, so the layout only moves glued elements.
		Map<ToolGraph, List<ToolGraph>> inputs = TCmdOrganisePage.getInputs(_glued);
		for (List<ToolGraph> sons : inputs.values())
			sons.retainAll(_glued);
		// Sizes are refreshed before placement.
		for (ToolGraph tg : _glued)
			tg.updateRessources(g);
		Map<ToolGraph, Point2D> pos = new HashMap<ToolGraph, Point2D>();
		TCmdOrganisePage.place(root, inputs, 0, root.getY(), new HashSet<ToolGraph>(), pos);
		// Placement starts at x 0, then every node is shifted so the root keeps its x: a root at
		// 200 that is placed at 80 gives dx=120.
		double dx = root.getX() - pos.get(root).getX();
		for (Map.Entry<ToolGraph, Point2D> e : new ArrayList<Map.Entry<ToolGraph, Point2D>>(pos.entrySet())) {
			ToolGraph tg = e.getKey();
			tg.translate(e.getValue().getX() + dx - tg.getX(), e.getValue().getY() - tg.getY(), true);
		}
		// The glue's own bounds are recomputed after its members have moved.
		updateRessources(g);
	}
}
