/*
 * A closed polygon built from clicks. Each press shows a segment from the last corner to the
 * cursor, and each release adds a corner. A double click with at least three corners passes the
 * corners to the path as ends plus inner points, lays out the figure and creates it through the
 * document.
 */
package Cvt.Graphic;

import Cvt.Document;
import Cvt.Util.Draw.LinePaintConfiguration;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Closed polygon: each click adds a corner, a double click ends it.
 */
public class ToolPolygon extends ToolLine
{
	/** Corners clicked so far while the polygon is drawn */
	private final List<LinkPoint> _clicked = new ArrayList<LinkPoint>();

	@Override
	public Object clone()
	{
		ToolPolygon clone = new ToolPolygon();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType()
	{
		return "polygon";
	}

	@Override
	protected Path2D getPath()
	{
		Path2D path = super.getPath();
		// Joins the last point back to the first.
		path.closePath();
		return path;
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		LinePaintConfiguration cfg = getConfiguration();
		cfg.configureGraphics(g);
		g.draw(getPath());
	}

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g)
	{
		// The first press records the starting corner.
		if (_clicked.isEmpty())
			_clicked.add(new LinkPoint(e.getX(), e.getY()));
		_pointSrc.setLocation(_clicked.get(_clicked.size() - 1));
		_pointDst.setLocation(e.getX(), e.getY());
	}

	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		LinkPoint pt = new LinkPoint(e.getX(), e.getY());
		// A double click before three corners exist is treated as a normal click.
		if (e.getClickCount() < 2 || _clicked.size() < 3)
		{
			// the segment drawn while dragging stays on screen until the polygon is created
			if (!pt.equals(_clicked.get(_clicked.size() - 1)))
				_clicked.add(pt);
			return;
		}
		// The first and last clicked corners become the ends, and the others become the inner
		// points.
		setLinkPoints(new ArrayList<LinkPoint>(_clicked), true);
		// Clearing lets the same tool start the next polygon.
		_clicked.clear();
		// The document must be set before the layout and the creation that use it.
		m_ParentDoc = doc;
		updateRessources((Graphics2D) g);
		create(doc);
		doc.getAppl().updateView();
	}
}
