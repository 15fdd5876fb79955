/*
 * Builds a named Group and its ToolGroup at a given point, then lets the parent creation command
 * place that graphic on the page; the group has no logical.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.Logical;

import java.awt.geom.Point2D;

/**
 * Places a new empty group, named, at a point of the page.
 */
public class CmdCreateGroupEmpty extends CmdCreateLogicalUtil {

	public CmdCreateGroupEmpty(Document doc, String name, Point2D coord) {
		super(doc, newToolGroup(doc, name, coord));
	}

	private static ToolGroup newToolGroup(Document doc, String name, Point2D coord) {
		Group group = new Group(doc);
		group.setName(name);
		ToolGroup tool = new ToolGroup(group);
		// Group and tool refer to each other, so getCreatedGroup can reach the group from the
		// stored graphic.
		group.setToolGroup(tool);
		tool.setCoord(coord);
		return tool;
	}

	/** @return the group created */
	public Group getCreatedGroup() {
		return ((ToolGroup) _tg).getGroup();
	}

	@Override
	protected Logical createLogical() {
		// Keeps _log null, so undo and redo remove and restore the group's graphic with no
		// logical.
		return null;
	}
}
