/*
 * A node drawn as a circle whose size is fixed at construction and scaled by the element zoom. The
 * node's text is centred under the circle. updateRessources lays out the circle, the text and the
 * selection bounds, then refreshes the anchors and notifies the links. Links meet the circle
 * itself rather than its bounding box. Subclasses fill the circle's interior.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Node drawn as a circle with its text under it; the links leave and arrive on the circle and
 * its properties are the name and the description.
 */
public abstract class ToolNodeCircle extends ToolNode
{
	/** Diameter of the circle (without element zoom) */
	private final double _size;
	/** Option key of the links whose arrows are drawn on the circle */
	private final String _linkOptionKey;

	protected ToolNodeCircle(double size, String linkOptionKey)
	{
		_size = size;
		_linkOptionKey = linkOptionKey;
	}

	/** Draws what the circle shows inside of it. */
	protected abstract void drawInCircle(Graphics2D g, Ellipse2D circle);

	@Override
	public String getInfo(Graphics2D g)
	{
		return getInfo(false);
	}

	@Override
	public String getToolTip(MouseEvent e)
	{
		return getInfo(true);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		// The options are checked before the paint configuration is read from them.
		VerifyOptions(g);
		ShapePaintConfiguration cfg = getShapePaintCfg(0);
		Ellipse2D circle = new Ellipse2D.Double(m_alignBounds.getX(), m_alignBounds.getY(), m_alignBounds.getWidth(), m_alignBounds.getHeight());
		// A null background leaves the circle unfilled.
		if (cfg.getBackgroundColor() != null)
		{
			g.setColor(cfg.getBackgroundColor());
			g.fill(circle);
		}
		cfg.configureGraphic(g);
		g.draw(circle);
		drawInCircle(g, circle);
		drawInfo(g);
		// The arrows are drawn last so they lie over the circle and its text.
		drawIncomingArrows(g, drawingInfo, _linkOptionKey);
	}

	/** The circle, scaled by the element zoom, and the text centred under it. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		// This method replaces the inherited layout entirely and does its own notification at the
		// end.
		double size = _size * getZoomElement();
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		// Example: _x=0, size=20 and text width 40 give text x=-10, width 40 and selection bounds
		// starting at x=-10.
		_drawTxt.setCoord(_x + (size - _drawTxt.getWidth()) / 2., _y + size + 2);
		_width = Math.max(size, _drawTxt.getWidth());
		_height = size + 2 + _drawTxt.getHeight();
		m_alignBounds.setRect(_x, _y, size, size);
		_boundsSelect.setRect(Math.min(_x, _drawTxt.getX()), _y, _width, _height);
		// This must follow the setRect above, because the anchors are placed at the centre of the
		// alignment bounds.
		refreshHeatPoint();
		notifyObservers(1);
	}

	@Override
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint)
	{
		return getCirclePoint((specPoint == null) ? askingLink.getDestination().getPtDst() : specPoint);
	}

	@Override
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint)
	{
		return getCirclePoint((specPoint == null) ? askingLink.getSource().getPtSrc() : specPoint);
	}

	/** @return the point of the circle towards another point */
	private Point2D getCirclePoint(Point2D to)
	{
		// Example: centre (10,10), r=10, target (40,50) give dx=30, dy=40, d=50 and the point
		// (16,18). A target inside the circle gives the centre.
		double dx = to.getX() - m_alignBounds.getCenterX(), dy = to.getY() - m_alignBounds.getCenterY();
		double d = Math.hypot(dx, dy), r = m_alignBounds.getWidth() / 2;
		return (d <= r) ? new Point2D.Double(m_alignBounds.getCenterX(), m_alignBounds.getCenterY())
				: new Point2D.Double(m_alignBounds.getCenterX() + dx * r / d, m_alignBounds.getCenterY() + dy * r / d);
	}

	/** Edits the name and the description of the node. */
	@Override
	public void setProperties()
	{
		// Runs the edit once, then stacks it for undo on the parent document.
		CmdEditBasicProp cmd = new CmdEditBasicProp(getParentDoc(), getLogical());
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
