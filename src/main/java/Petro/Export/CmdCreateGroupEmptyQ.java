/*
 * Creates an empty group through the inherited command, then gives it the size and page type of
 * the page it lies on.
 */
package Petro.Export;

import Cvt.Cmd.CmdCreateGroupEmpty;

import Petri12.QDoc;

import java.awt.geom.Point2D;

/**
 * Places a new empty group on a page of a Petri12 net: the group takes the size of the page
 * holding it, where the net of a component is pasted.
 */
public class CmdCreateGroupEmptyQ extends CmdCreateGroupEmpty
{
	public CmdCreateGroupEmptyQ(QDoc doc, String name, Point2D coord)
	{
		super(doc, name, coord);
	}

	@Override
	public void firstdo()
	{
		// The created group is read only after the inherited firstdo has run.
		super.firstdo();
		getCreatedGroup().copySize(_page);
		getCreatedGroup().setPageType(_page.getPageType());
	}
}
