/*
 * Group graphic of a Petri net; clone makes a new PToolGroup and fills it from this one through
 * copy.
 */
package Petri.Doc;

import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGroup;

/**
 * Group of a Petri net: a sub-page holding part of the net.
 */
public class PToolGroup extends ToolGroup {
	public PToolGroup() {
	}

	public PToolGroup(Group group) {
		super(group);
	}

	@Override
	public Object clone() {
		PToolGroup clone = new PToolGroup();
		clone.copy(this);
		return clone;
	}
}
