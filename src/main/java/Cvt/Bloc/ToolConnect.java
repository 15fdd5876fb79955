/*
 * Graphic of a connector node. updateRessources sizes a square of 14 times the element zoom and
 * places the text under it. doDraw paints the ConnectorIcon shape built from that square, then the
 * text and the arrows of incoming "blink" links.
 */
package Cvt.Bloc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNode;

import java.awt.Graphics2D;

/**
 * Connector of a bloc diagram: a small circle with its text under it.
 */
public abstract class ToolConnect extends ToolNode
{
	/** Diameter of the circle (without element zoom) */
	private static final double SIZE = 14;

	@Override
	public String getOptionKey()
	{
		return "Connector";
	}

	@Override
	protected String getXMLType()
	{
		return "conex";
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		ConnectorIcon.drawConnectorShape(g, ConnectorIcon.createShape(m_alignBounds, 3), 3, "", 0, null, getShapePaintCfg(0));
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, "blink");
	}

	/** The circle, scaled by the element zoom, and the text centred under it. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		double size = SIZE * getZoomElement();
		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		// At zoom 2 the square is 28, so a text 40 wide starts 6 to the left of _x.
		_drawTxt.setCoord(_x + (size - _drawTxt.getWidth()) / 2., _y + size + 2);
		_width = Math.max(size, _drawTxt.getWidth());
		_height = size + 2 + _drawTxt.getHeight();
		m_alignBounds.setRect(_x, _y, size, size);
		_boundsSelect.setRect(Math.min(_x, _drawTxt.getX()), _y, _width, _height);
		// Unlike blocs, no link anchor points are set here.
		refreshHeatPoint();
		notifyObservers(1);
	}
}
