/*
 * Replaces a link's path, where the list may hold the two ends at its head and tail as well as the
 * inner points. The former path is returned in the same form, so passing it back with the same
 * flag restores the link.
 */
package Cvt.Graphic;

import java.util.ArrayList;
import java.util.List;

/**
 * Link whose path can be given point by point.
 */
public abstract class ToolLinkPoly extends ToolLink
{
	/**
	 * Replaces the path.
	 * @param points new points, null for none
	 * @param withEnds true if the list holds the ends too
	 * @return the former points, in the same form
	 */
	public List<LinkPoint> setLinkPoints(List<LinkPoint> points, boolean withEnds)
	{
		List<LinkPoint> old = getInnerPoints();
		if (withEnds)
		{
			old.add(0, new LinkPoint(_pointSrc));
			old.add(new LinkPoint(_pointDst));
		}
		List<LinkPoint> inner = (points == null) ? null : new ArrayList<LinkPoint>(points);
		// A list with ends needs at least two points. A shorter one becomes the inner points as it
		// is, and the ends stay where they were.
		if (withEnds && inner != null && inner.size() >= 2)
		{
			_pointSrc.setLocation(inner.remove(0));
			_pointDst.setLocation(inner.remove(inner.size() - 1));
		}
		setInnerPoints(inner);
		return old;
	}
}
