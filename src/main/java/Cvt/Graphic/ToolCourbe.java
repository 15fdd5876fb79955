/*
 * Draws a chart from its logical each time it is painted, then draws its border on top.
 */
package Cvt.Graphic;

import Cvt.Courbe.CourbeControleur;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Chart of a page: the curves of its logical drawn in a rectangle, from their current data.
 */
public class ToolCourbe extends ToolRectangleAbstract
{
	@Override
	public Object clone()
	{
		ToolCourbe clone = new ToolCourbe();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return "Courbe";
	}

	@Override
	protected String getXMLType()
	{
		return "cou";
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		Rectangle2D r = new Rectangle2D.Double(_x, _y, _width, _height);
		// The logical must be a CourbeControleur. A new chart is made on each draw, and without a
		// logical only the border shows.
		CourbeControleur log = (CourbeControleur) getLogical();
		if (log != null)
			log.createJFreeChart().draw(g, r);
		// The border is drawn last so the chart does not cover it.
		g.setColor(getShapePaintCfg(0).getBorderColor());
		g.draw(r);
	}
}
