/*
 * Paints a white, outlined, arrow-shaped block over the middle half of the icon's height, with its
 * text in the rectangular part.
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

/**
 * A process input's icon: a block pointing right, with a text inside.
 */
public class InputIcon extends CvtIcon {
	private final String _text;

	public InputIcon(int w, int h, String text) {
		super(w, h);
		_text = text;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The sizes are one less so the outline stays inside the icon. At 24 pixels the body ends
		// at x+15 and the tip reaches x+23.
		int w = getIconWidth() - 1;
		int h = getIconHeight() - 1;
		Polygon shape = new Polygon(new int[] {x, x + w * 2 / 3, x + w, x + w * 2 / 3, x},
				new int[] {y + h / 4, y + h / 4, y + h / 2, y + h * 3 / 4, y + h * 3 / 4}, 5);
		g.setColor(Color.WHITE);
		g.fillPolygon(shape);
		g.setColor(getLineColor(c));
		g.drawPolygon(shape);
		drawCenteredText(g, _text, new Rectangle2D.Double(x + 1, y + h / 4.0 + 1, w * 2 / 3.0 - 2, h / 2.0 - 2));
	}
}
