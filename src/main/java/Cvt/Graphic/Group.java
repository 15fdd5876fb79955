/*
 * Pairs a page of graphics with the ToolGroup that stands for it on another page. The group's
 * parent, manager type and full name all follow that link.
 */
package Cvt.Graphic;

import Cvt.Document;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Page of a group: its graphics are drawn on their own page, and the group is shown on its parent
 * page by its ToolGroup.
 */
public class Group extends Page
{
	static final long serialVersionUID = 1L;

	/** The graphic of the group on the parent page */
	private ToolGroup _toolGroup = null;

	public Group(Document doc)
	{
		super(doc);
	}

	public ToolGroup getToolGroup()
	{
		return _toolGroup;
	}

	public void setToolGroup(ToolGroup toolGroup)
	{
		_toolGroup = toolGroup;
	}

	/** @return the page holding the ToolGroup */
	@Override
	public Page getParentPage()
	{
		// Without a ToolGroup, the group acts as a top page: it has no parent and keeps its own
		// manager type.
		return (_toolGroup == null) ? null : _toolGroup.getParentPage();
	}

	/** A group takes the manager type of its parent page. */
	@Override
	public int getMngType()
	{
		Page parent = getParentPage();
		// The call recurses up nested groups; for example, a group inside a group on a page of
		// manager type 3 gives 3.
		return (parent == null) ? super.getMngType() : parent.getMngType();
	}

	/** The graphics of a group are written inside the element of its ToolGroup. */
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		// The page element and its attributes are left out, so this method writes neither the
		// group's name nor its size.
		writeGraphicsXML(out);
	}
}
