/*
 * Creates a group node on a page and moves the given graphics into the group's own page, which
 * makes them its subsystem. The static newGroup builds the tool before the parent constructor
 * runs. firstdo creates the node through the parent and then moves the graphics. undo moves them
 * back before the parent undo runs, and redo recreates the node before moving them again.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import Petro.Doc.OBlocToolGroup;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers graphics of a page (the selected ones by default) in a new group (subsystem) placed
 * at their centre (or at a given point).
 */
public class OCmdCreateGroupEx extends CmdCreateLogicalUtil
{
	private final List<ToolGraph> _graphs;
	private final Page _from;

	public OCmdCreateGroupEx(Document doc)
	{
		// The selection is copied into a new list, so the list this command moves stays as it was
		// when built.
		this(doc, doc.getCurrentPage(), new ArrayList<ToolGraph>(doc.getGraphicManager().getSelectedGraphs()), null);
	}

	public OCmdCreateGroupEx(Document doc, Page page, List<ToolGraph> graphs, Point2D coord)
	{
		super(doc, newGroup(doc, page, graphs, coord));
		_graphs = graphs;
		_from = page;
		setCurrentPage(page);
	}

	private static OBlocToolGroup newGroup(Document doc, Page page, List<ToolGraph> graphs, Point2D coord)
	{
		Group group = new Group(doc);
		group.setName(page.findAvailableGroupName("Group"));
		OBlocToolGroup tool = new OBlocToolGroup(group);
		group.setToolGroup(tool);
		if (coord == null && !graphs.isEmpty())
		{
			// The group goes to the centre of the union of all bounds; with no graphics and no
			// point it goes to (20, 20).
			Rectangle2D r = graphs.get(0).getBounds();
			for (ToolGraph tg : graphs)
				r.add(tg.getBounds());
			coord = new Point2D.Double(r.getCenterX(), r.getCenterY());
		}
		tool.setCoord(coord == null ? new Point2D.Double(20, 20) : coord);
		return tool;
	}

	@Override
	public void firstdo()
	{
		// With nothing to gather, no group is created at all.
		if (_graphs.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		super.firstdo();
		move(_from, ((OBlocToolGroup) _tg).getGroup());
	}

	/** Moves the graphics from a page to another. */
	private void move(Page from, Page to)
	{
		for (ToolGraph tg : _graphs)
		{
			from.remove(tg);
			_grfManager.fireGraphRemoved(from, tg);
			tg.setParentPage(to);
			to.add(tg);
			_grfManager.fireGraphAdded(to, tg);
		}
		refresh();
	}

	@Override
	public void undo()
	{
		// The reverse of firstdo: the graphics return to the source page first, then the parent
		// undo runs.
		move(((OBlocToolGroup) _tg).getGroup(), _from);
		super.undo();
	}

	@Override
	public void redo()
	{
		super.redo();
		move(_from, ((OBlocToolGroup) _tg).getGroup());
	}
}
