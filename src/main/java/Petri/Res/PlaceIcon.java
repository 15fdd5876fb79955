/*
 * Draws a place icon sized to the icon: a white circle, or a rounded square when report is set,
 * outlined in black with a black token in its middle.
 */
package Petri.Res;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;

/**
 * Icon of a place: a circle with a token; of a shortcut of a place (report): a rounded box.
 */
public class PlaceIcon implements Icon {
	private final boolean _report;
	private final int _width, _height;

	public PlaceIcon(boolean report, int width, int height) {
		_report = report;
		_width = width;
		_height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Drawing uses a copy of the Graphics so the antialiasing hint and stroke do not leak to
		// the caller; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(1));
		// The side is the smaller dimension minus 2, centred: a 16x16 icon gives s = 14, drawn
		// from x+1, y+1.
		double s = Math.min(_width, _height) - 2;
		double x0 = x + (_width - s) / 2, y0 = y + (_height - s) / 2;
		java.awt.Shape shape = _report ? new RoundRectangle2D.Double(x0, y0, s, s, s / 2, s / 2) : new Ellipse2D.Double(x0, y0, s, s);
		g2.setColor(Color.WHITE);
		g2.fill(shape);
		g2.setColor(Color.BLACK);
		g2.draw(shape);
		// The token has diameter s/4 and starts at 3s/8, which centres it: for s = 14, 5.25 + 1.75
		// = 7 = s/2.
		g2.fill(new Ellipse2D.Double(x0 + s * 3 / 8, y0 + s * 3 / 8, s / 4, s / 4));
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return _width;
	}

	@Override
	public int getIconHeight() {
		return _height;
	}
}
