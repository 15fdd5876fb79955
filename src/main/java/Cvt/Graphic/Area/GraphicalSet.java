/*
 * Declares a set's area and a parent link that can be set, and lets a set be compared with any
 * object.
 */
package Cvt.Graphic.Area;

import java.awt.geom.Area;

/**
 * A set of graphics seen as one area, in a hierarchy of sets ordered by their left edge.
 */
public interface GraphicalSet extends Comparable<Object>
{
	/** @return the area covered by the set */
	public Area getArea();

	public GraphicalSet getParent();

	public void setParent(GraphicalSet parent);
}
