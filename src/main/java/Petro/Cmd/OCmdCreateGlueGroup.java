/*
 * Picks the point of a new glue group, which is the given point or else the centre of the
 * selection. The parent then builds the group with one input and one output, and each connector is
 * an OToolTagOutput.
 */
package Petro.Cmd;

import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Petro.Doc.OToolTagOutput;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Creates a subsystem whose inputs and outputs are the connectors of production diagrams, at a
 * point or, from the menu (no point), at the selected graphics.
 */
public class OCmdCreateGlueGroup extends CmdCreateGlueGroup
{
	public OCmdCreateGlueGroup(Document doc, Point originalPoint)
	{
		this(doc, originalPoint != null ? originalPoint : selectionCentre(doc), 1, 1);
	}

	/** @return the centre of the selected graphics, the top left of the page when none is */
	private static Point selectionCentre(Document doc)
	{
		Rectangle2D r = null;
		// Bounds are merged by union: selections at (0,0)-(10,10) and (30,30)-(50,50) give
		// (0,0)-(50,50), centred at (25, 25).
		for (ToolGraph tg : doc.getGraphicManager().getSelectedGraphs())
			if (r == null)
				r = tg.getBounds();
			else
				r.add(tg.getBounds());
		// The centre is truncated to int, so 25.7 becomes 25.
		return r == null ? new Point(20, 20) : new Point((int) r.getCenterX(), (int) r.getCenterY());
	}

	public OCmdCreateGlueGroup(Document doc, Point originalPoint, int inCount, int outCount)
	{
		super(doc, originalPoint, inCount, outCount);
	}

	@Override
	protected ToolConnect createConnector(boolean input)
	{
		return new OToolTagOutput();
	}
}
