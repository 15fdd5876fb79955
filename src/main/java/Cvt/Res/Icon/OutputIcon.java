/*
 * Paints a white outlined block over the middle half of the height. Its left side is notched to a
 * point a third of the way across, and the text sits right of the notch.
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

/**
 * A process output's icon: a block notched on its left, with a text inside.
 */
public class OutputIcon extends CvtIcon {
	private final String _text;

	public OutputIcon(int w, int h, String text) {
		super(w, h);
		_text = text;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = getIconWidth() - 1;
		int h = getIconHeight() - 1;
		// At 24 pixels w is 23, so the notch point sits at x+7.
		Polygon shape = new Polygon(new int[] {x, x + w, x + w, x, x + w / 3},
				new int[] {y + h / 4, y + h / 4, y + h * 3 / 4, y + h * 3 / 4, y + h / 2}, 5);
		g.setColor(Color.WHITE);
		g.fillPolygon(shape);
		g.setColor(getLineColor(c));
		g.drawPolygon(shape);
		drawCenteredText(g, _text, new Rectangle2D.Double(x + w / 3.0 + 1, y + h / 4.0 + 1, w * 2 / 3.0 - 2, h / 2.0 - 2));
	}
}
