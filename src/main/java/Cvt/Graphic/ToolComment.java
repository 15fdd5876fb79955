/*
 * Draws a rectangle in the comment's shape settings with its logical's Desc text clipped inside
 * it. The properties are edited through the logical rather than through a dialog for the graphic.
 */
package Cvt.Graphic;

import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Comment of a page: the text (Desc) of its logical, drawn in a rectangle.
 */
public class ToolComment extends ToolRectangleAbstract
{
	@Override
	public Object clone()
	{
		ToolComment clone = new ToolComment();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return "Comment";
	}

	@Override
	protected String getXMLType()
	{
		return "cmt";
	}

	/** @return the text of the comment */
	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getLogical();
		return (log == null) ? "" : String.valueOf(log.getProperty("Desc"));
	}

	/** The text of the comment is edited with its logical. */
	@Override
	public void setProperties()
	{
		getParentDoc().getAppl().displayLogical(getLogical());
	}

	@Override
	public void updateRessources(Graphics2D g)
	{
		// The text layout is set before measuring, and the text is then placed at the rectangle's
		// top-left corner.
		_drawTxt.setBorder(2);
		_drawTxt.setInterLine(1);
		// Without a graphics context, the measurement uses the view's. If there is none, the text
		// keeps its former size.
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		_drawTxt.setCoord(_x, _y);
		super.updateRessources(g);
	}

	/** The rectangle, then the text cut at its bounds. */
	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		VerifyOptions(g);
		Rectangle2D r = new Rectangle2D.Double(_x, _y, _width, _height);
		ShapePaintConfiguration cfg = getShapePaintCfg(0);
		// The background is filled only when a color is configured, while the border is always
		// drawn.
		if (cfg.getBackgroundColor() != null)
		{
			g.setColor(cfg.getBackgroundColor());
			g.fill(r);
		}
		g.setColor(cfg.getBorderColor());
		g.setStroke(cfg.getStroke());
		g.draw(r);
		// The former clip is saved and restored, so the text stays inside the rectangle and later
		// graphics are not clipped.
		Shape clip = g.getClip();
		g.clip(r);
		drawInfo(g);
		g.setClip(clip);
	}
}
