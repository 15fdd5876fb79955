/*
 * Draws the symbol of a drawing tool in a square icon, with the given border colour and stroke.
 * The shape code chosen at construction selects the figure.
 */
package Cvt.Graphic;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a drawing tool.
 */
public class ToolPaintIcon extends ToolIcon
{
	/** Drawn shape: 1 line, 2 rectangle, 3 circle, 4 ellipse, 5 polygon */
	private final int _shape;

	public ToolPaintIcon(int shape, int size)
	{
		_shape = shape;
		setIconWidth(size);
		setIconHeight(size);
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r)
	{
		g.setColor(cfg.getBorderColor());
		g.setStroke(cfg.getStroke());
		double w = r.getWidth(), h = r.getHeight();
		switch (_shape)
		{
			case 1 :
				// A diagonal from the bottom-left to the top-right corner.
				g.draw(new Line2D.Double(r.getX(), r.getMaxY(), r.getMaxX(), r.getY()));
				break;
			case 2 :
				// Full width and half height, centred vertically.
				g.draw(new Rectangle2D.Double(r.getX(), r.getY() + h / 4, w, h / 2));
				break;
			case 3 :
				// Uses the smaller side so the circle stays round in a non-square area.
				double d = Math.min(w, h);
				g.draw(new Ellipse2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d));
				break;
			case 4 :
				g.draw(new Ellipse2D.Double(r.getX(), r.getY() + h / 4, w, h / 2));
				break;
			// Any code other than 1 to 4 draws the four-cornered polygon.
			default :
				Path2D p = new Path2D.Double();
				p.moveTo(r.getX(), r.getMaxY());
				p.lineTo(r.getX() + w / 4, r.getY());
				p.lineTo(r.getMaxX(), r.getY() + h / 3);
				p.lineTo(r.getX() + 3 * w / 4, r.getMaxY());
				p.closePath();
				g.draw(p);
		}
	}
}
