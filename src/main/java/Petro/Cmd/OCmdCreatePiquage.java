/*
 * Breaks a link at its midpoint through the inherited OCmdBreakLink and inserts an
 * OToolBlocPiquage as the new node.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.OToolLink;

/**
 * Places a piquage (a tapping of the flows) in the middle of a link.
 */
public class OCmdCreatePiquage extends OCmdBreakLink
{
	public OCmdCreatePiquage(Document doc, OToolLink link)
	{
		super(doc, middle(link, true), middle(link, false), link);
	}

	/** @return the abscissa (or ordinate) of the middle of the link */
	static double middle(OToolLink link, boolean x)
	{
		ToolNode s = link.getSource(), d = link.getDestination();
		// The midpoint is the mean of the two end coordinates, so ends at x 10 and 50 give 30;
		// only the end nodes count.
		return x ? (s.getCoord().getX() + d.getCoord().getX()) / 2 : (s.getCoord().getY() + d.getCoord().getY()) / 2;
	}

	@Override
	protected ToolNode createNode()
	{
		return new OToolBlocPiquage();
	}
}
