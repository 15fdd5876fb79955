/*
 * Draws an arrow-shaped label in the given rectangle: a body over the middle half of the height,
 * with a tip one third of the width long. The direction given to the constructor puts the tip on
 * the right for 0 and on the left otherwise. The shape is filled only when a background colour is
 * set, then outlined.
 */
package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon of a shortcut to a connector (tag): an arrow-shaped label pointing right (direction 0) or
 * left (other directions).
 */
public class ConnectorShortcutIcon extends ToolIcon
{
	private final int _direction;

	public ConnectorShortcutIcon(int direction)
	{
		_direction = direction;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r)
	{
		// For a rectangle at y 0, 20 high and 30 wide, y1 is 5, y2 is 15 and the tip is 10 long.
		double y1 = r.getY() + r.getHeight() / 4, y2 = r.getMaxY() - r.getHeight() / 4;
		double tip = r.getWidth() / 3;
		Path2D p = new Path2D.Double();
		if (_direction == 0)
		{
			p.moveTo(r.getX(), y1);
			p.lineTo(r.getMaxX() - tip, y1);
			p.lineTo(r.getMaxX(), r.getCenterY());
			p.lineTo(r.getMaxX() - tip, y2);
			p.lineTo(r.getX(), y2);
		}
		else
		{
			p.moveTo(r.getMaxX(), y1);
			p.lineTo(r.getX() + tip, y1);
			p.lineTo(r.getX(), r.getCenterY());
			p.lineTo(r.getX() + tip, y2);
			p.lineTo(r.getMaxX(), y2);
		}
		p.closePath();
		if (cfg.getBackgroundColor() != null)
		{
			g.setColor(cfg.getBackgroundColor());
			g.fill(p);
		}
		g.setColor(cfg.getBorderColor());
		g.setStroke(cfg.getStroke());
		g.draw(p);
	}
}
