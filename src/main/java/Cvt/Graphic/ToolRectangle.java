/*
 * A rectangle filled with the background colour, then covered by its image, then outlined.
 * getShape supplies the outline, so subclasses can change the figure while keeping this painting
 * order.
 */
package Cvt.Graphic;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Rectangle drawn on a page with the shape style of the options, and its image when it has one.
 */
public class ToolRectangle extends ToolRectangleAbstract
{
	@Override
	public Object clone()
	{
		ToolRectangle clone = new ToolRectangle();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return "Rectangle";
	}

	@Override
	protected String getXMLType()
	{
		return "rect";
	}

	/** @return the drawn outline in page coordinates */
	protected Shape getShape()
	{
		return new Rectangle2D.Double(_x, _y, _width, _height);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		Shape shape = getShape();
		ShapePaintConfiguration cfg = getShapePaintCfg(0);
		// A null background leaves the rectangle unfilled.
		if (cfg.getBackgroundColor() != null)
		{
			g.setColor(cfg.getBackgroundColor());
			g.fill(shape);
		}
		BufferedImage img = getBufferedImg();
		if (img != null)
		{
			// The image is stretched to the bounds and clipped to the shape, and the former clip
			// is restored afterwards.
			Shape clip = g.getClip();
			g.clip(shape);
			g.drawImage(img, (int) _x, (int) _y, (int) _width, (int) _height, null);
			g.setClip(clip);
		}
		// The border is drawn last so it stays visible over the image.
		g.setColor(cfg.getBorderColor());
		g.setStroke(cfg.getStroke());
		g.draw(shape);
	}
}
