/*
 * Draws two circles, each three quarters of the smaller side, one in the top-right and one in the
 * bottom-left corner of the bounds.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A repeated place (a place drawn again elsewhere): two overlapping circles.
 */
public class RepeatedPlaceIcon extends ToolIcon {

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r) {
		double d = Math.min(r.getWidth(), r.getHeight()) * 0.75;
		Ellipse2D back = new Ellipse2D.Double(r.getMaxX() - d, r.getY(), d, d);
		Ellipse2D front = new Ellipse2D.Double(r.getX(), r.getMaxY() - d, d, d);
		g.setStroke(cfg.getStroke());
		// The front circle is drawn last, so its fill covers the overlapped part of the back one.
		for (Ellipse2D circle : new Ellipse2D[] {back, front}) {
			if (cfg.getBackgroundColor() != null) {
				g.setColor(cfg.getBackgroundColor());
				g.fill(circle);
			}
			g.setColor(cfg.getBorderColor());
			g.draw(circle);
		}
	}
}
