/*
 * Paints a line from the bottom-left to the top-right corner with a one pixel margin. It fills
 * small triangular heads at the chosen ends.
 */
package Cvt.Res.Icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * A link tool's icon: a diagonal line, with an arrow head at its start and/or its end.
 */
public class ToolLinkIcon extends CvtIcon {
	private final boolean _arrowStart;
	private final boolean _arrowEnd;

	public ToolLinkIcon(int w, int h, boolean arrowStart, boolean arrowEnd) {
		super(w, h);
		_arrowStart = arrowStart;
		_arrowEnd = arrowEnd;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int x1 = x + 1, y1 = y + getIconHeight() - 2;
		int x2 = x + getIconWidth() - 2, y2 = y + 1;
		g.setColor(getLineColor(c));
		g.drawLine(x1, y1, x2, y2);
		// A head's side is a quarter of the width, at least 3: 16 pixels give 4, and 8 pixels give
		// 3.
		int a = Math.max(3, getIconWidth() / 4);
		if (_arrowEnd) {
			g.fillPolygon(new Polygon(new int[] {x2, x2 - a, x2}, new int[] {y2, y2, y2 + a}, 3));
		}
		if (_arrowStart) {
			g.fillPolygon(new Polygon(new int[] {x1, x1 + a, x1}, new int[] {y1, y1, y1 - a}, 3));
		}
	}
}
