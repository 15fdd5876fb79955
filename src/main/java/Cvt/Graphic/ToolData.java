/*
 * Sizes a data graphic to a square symbol and places its text below it. Subclasses draw the data
 * only once a logical exists.
 */
package Cvt.Graphic;

import Cvt.Document;
import Cvt.Logical.Logical;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Graphic of a data (variable or constant): a symbol with its text under it.
 */
public abstract class ToolData extends ToolDraw
{
	/** Side of the symbol (without element zoom) */
	private static final double SYMBOL_SIZE = 20;

	/** Draws the data from its logical. */
	protected abstract void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo);

	/** A click with the data's tool on an empty place creates the data there. */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		// A press that caught a graphic is handled by the base class. Otherwise the graphic is
		// created where ToolDraw.onCreatePress placed it.
		if (_selectGraph != null)
			super.onCreateRelease(e, doc, g);
		else
			create(doc);
	}

	@Override
	public String getOptionKey()
	{
		return "Localdata";
	}

	@Override
	protected String getXMLType()
	{
		return "data";
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		Logical log = getLogical();
		if (log != null)
			doDraw(g, log, drawingInfo);
	}

	/** The symbol is a square scaled by the element zoom, the text is centred under it. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		double side = SYMBOL_SIZE * getZoomElement();
		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);
		if (g == null)
			g = getViewGraphics();
		// The text is measured before it is placed, since its width is needed to centre it.
		if (g != null)
			computeDrawInfoDimension(g);
		// Example: a zoom of 1.5 gives a side of 30. Text 50 wide is placed at _x - 10 and _y +
		// 32, and the select bounds start at _x - 10, are 50 wide and are 32 plus the text height
		// tall. The align bounds keep only the symbol.
		_drawTxt.setCoord(_x + (side - _drawTxt.getWidth()) / 2., _y + side + 2);
		_width = side;
		_height = side;
		m_alignBounds.setRect(_x, _y, side, side);
		double x = Math.min(_x, _drawTxt.getX());
		_boundsSelect.setRect(x, _y, Math.max(side, _drawTxt.getWidth()), side + 2 + _drawTxt.getHeight());
		// The handles follow the new bounds, so this call comes last.
		refreshHeatPoint();
	}
}
