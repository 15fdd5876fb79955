/*
 * Draws the largest circle centred in the bounds and fits its text inside. The circle is filled
 * only when the configuration has a background colour.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A circle with a short text inside (for example "GT" for a gas turbine).
 */
public class ToolCircleIcon extends ToolIcon {
	private final String _text;

	public ToolCircleIcon(String text) {
		_text = text;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration cfg, Rectangle2D r) {
		double d = Math.min(r.getWidth(), r.getHeight());
		Ellipse2D circle = new Ellipse2D.Double(r.getCenterX() - d / 2, r.getCenterY() - d / 2, d, d);
		if (cfg.getBackgroundColor() != null) {
			g.setColor(cfg.getBackgroundColor());
			g.fill(circle);
		}
		g.setColor(cfg.getBorderColor());
		g.setStroke(cfg.getStroke());
		g.draw(circle);
		// the text is kept inside the square inscribed in the circle
		double side = d / Math.sqrt(2);
		drawCenteredText(g, _text, new Rectangle2D.Double(r.getCenterX() - side / 2, r.getCenterY() - side / 2, side, side));
	}
}
