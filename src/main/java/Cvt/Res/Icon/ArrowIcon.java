/*
 * Paints a white arrow outlined in the line colour.
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * The selection tool's icon: a mouse pointer arrow.
 */
public class ArrowIcon extends CvtIcon {

	public ArrowIcon(int w, int h) {
		super(w, h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		double w = getIconWidth() / 16.0;
		double h = getIconHeight() / 16.0;
		// The points lie on a 16 by 16 grid scaled to the icon size. At 32 pixels the scale is 2,
		// so (6,10) lands at (12,20) from the origin.
		int[] px = {2, 2, 6, 9, 11, 8, 12};
		int[] py = {1, 14, 10, 15, 14, 9, 9};
		Polygon arrow = new Polygon();
		for (int i = 0; i < px.length; i++) {
			arrow.addPoint(x + (int) (px[i] * w), y + (int) (py[i] * h));
		}
		g.setColor(Color.WHITE);
		g.fillPolygon(arrow);
		g.setColor(getLineColor(c));
		g.drawPolygon(arrow);
	}
}
