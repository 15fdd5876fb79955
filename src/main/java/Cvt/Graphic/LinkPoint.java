/*
 * Gives Point2D.Double its own type: a point at the origin, from coordinates, or copying another
 * point's coordinates.
 */
package Cvt.Graphic;

import java.awt.geom.Point2D;

/**
 * One point of a link's path.
 */
public class LinkPoint extends Point2D.Double
{
	static final long serialVersionUID = 1L;

	public LinkPoint()
	{
		super();
	}

	public LinkPoint(double x, double y)
	{
		super(x, y);
	}

	public LinkPoint(Point2D pt)
	{
		super(pt.getX(), pt.getY());
	}
}
