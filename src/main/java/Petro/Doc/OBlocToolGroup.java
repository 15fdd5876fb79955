/*
 * Group tool of the production diagram, cloned by building an empty one and passing this one to
 * its copy.
 */
package Petro.Doc;

import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGroup;

/**
 * Group (subsystem) of a production diagram.
 */
public class OBlocToolGroup extends ToolGroup
{
	public OBlocToolGroup()
	{
		// The no-argument form starts with a null group.
		this(null);
	}

	public OBlocToolGroup(Group group)
	{
		super(group);
	}

	@Override
	public Object clone()
	{
		OBlocToolGroup clone = new OBlocToolGroup();
		clone.copy(this);
		return clone;
	}
}
