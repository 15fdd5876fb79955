/*
 * Paints two outlined white circles at the icon's bottom corners, joined by a red bracket: a bar
 * at a quarter of the height with a leg down to the top of each circle.
 */
package Bool.Ihm;

import Cvt.Res.Icon.CvtIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The icon of the common cause failures: two events joined by a common cause (a bar over them).
 */
public class CCFIcon extends CvtIcon {

	public CCFIcon(int w, int h) {
		super(w, h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// One less than the size, because drawOval and drawLine cover the end pixel; for a 16 by
		// 16 icon, w = h = 15 and d = max(3, 45 / 8) = 5.
		int w = getIconWidth() - 1, h = getIconHeight() - 1;
		int d = Math.max(3, w * 3 / 8);
		g.setColor(Color.WHITE);
		g.fillOval(x, y + h - d, d, d);
		g.fillOval(x + w - d, y + h - d, d, d);
		g.setColor(getLineColor(c));
		g.drawOval(x, y + h - d, d, d);
		g.drawOval(x + w - d, y + h - d, d, d);
		g.setColor(Color.RED);
		g.drawLine(x + d / 2, y + h / 4, x + w - d / 2, y + h / 4);
		g.drawLine(x + d / 2, y + h / 4, x + d / 2, y + h - d);
		g.drawLine(x + w - d / 2, y + h / 4, x + w - d / 2, y + h - d);
	}
}
