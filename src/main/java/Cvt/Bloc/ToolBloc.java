/*
 * Graphic of a bloc node. updateRessources computes the zoomed rectangle, the text position, the
 * overall and selection bounds and the two link anchors, and doDraw paints from those values.
 * Nothing is painted while the tool has no logical. getRealPtSrc and getRealPtDst return the
 * anchors from the last updateRessources, whatever the link or point given.
 */
package Cvt.Bloc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Bloc of a bloc diagram: a rectangle with its text under it; links arrive on its left side and
 * leave from its right side.
 */
public abstract class ToolBloc extends ToolNode
{
	/** Size of the rectangle (without element zoom) */
	private static final double RECT_WIDTH = 40;
	private static final double RECT_HEIGHT = 26;

	@Override
	public String getOptionKey()
	{
		return "Bloc";
	}

	@Override
	protected String getXMLType()
	{
		return "bloc";
	}

	/** @return the width of the rectangle */
	public double getRectWidth()
	{
		// At an element zoom of 1.5 the rectangle is 60 by 39.
		return RECT_WIDTH * getZoomElement();
	}

	/** @return the height of the rectangle */
	public double getRectHeight()
	{
		return RECT_HEIGHT * getZoomElement();
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		Logical log = getLogical();
		if (log != null)
			doDraw(g, log, drawingInfo);
	}

	/** Draws the rectangle, the text and the arrows of the arriving links. */
	protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo)
	{
		Rectangle2D r = new Rectangle2D.Double(_x, _y, getRectWidth(), getRectHeight());
		ShapePaintConfiguration cfg = getShapePaintCfg(0);
		if (cfg.getBackgroundColor() != null)
		{
			g.setColor(cfg.getBackgroundColor());
			g.fill(r);
		}
		g.setColor(cfg.getBorderColor());
		g.setStroke(cfg.getStroke());
		g.draw(r);
		drawInfo(g);
		// "blink" is the option key of ToolBLink.
		drawIncomingArrows(g, drawingInfo, "blink");
	}

	/** The text is centred under the rectangle. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		double w = getRectWidth(), h = getRectHeight();
		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);
		// Without a context given, the view's one is used; with neither, the text dimensions are
		// not recomputed.
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		// Centres the text 2 below the rectangle: a 40 wide rectangle at x 100 with text 60 wide
		// puts the text at x 90, overhanging on the left.
		_drawTxt.setCoord(_x + (w - _drawTxt.getWidth()) / 2., _y + h + 2);
		_width = Math.max(w, _drawTxt.getWidth());
		_height = h + 2 + _drawTxt.getHeight();
		m_alignBounds.setRect(_x, _y, w, h);
		// The selection box starts at the leftmost of the rectangle and the text, so an
		// overhanging text stays inside it.
		_boundsSelect.setRect(Math.min(_x, _drawTxt.getX()), _y, _width, _height);
		refreshHeatPoint();
		_pointDst.setLocation(_x, _y + h / 2);
		_pointSrc.setLocation(_x + w, _y + h / 2);
		notifyObservers(1);
	}

	/** Links leave from the middle of the right side. */
	@Override
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint)
	{
		return _pointSrc;
	}

	/** Links arrive on the middle of the left side. */
	@Override
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint)
	{
		return _pointDst;
	}
}
