/*
 * Keeps an icon's width and height and gives subclasses two painting helpers. One is a line colour
 * that follows the component's enabled state; the other fits text within a rectangle.
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Base of the drawn icons: an icon of a settable size; subclasses paint it.
 */
public abstract class CvtIcon implements Icon {
	private int _width;
	private int _height;

	public CvtIcon(double w, double h) {
		// Fractional sizes are truncated.
		_width = (int) w;
		_height = (int) h;
	}

	@Override
	public int getIconWidth() {
		return _width;
	}

	@Override
	public int getIconHeight() {
		return _height;
	}

	public void setIconWidth(int w) {
		_width = w;
	}

	public void setIconHeight(int h) {
		_height = h;
	}

	/** @return the drawing colour: black, grey for a disabled component. */
	protected static Color getLineColor(Component c) {
		return (c == null || c.isEnabled()) ? Color.BLACK : Color.GRAY;
	}

	/** Draws the text centred in the bounds, with the largest plain sans-serif font that fits. */
	protected static void drawCenteredText(Graphics g, String text, Rectangle2D r) {
		if (text == null || text.isEmpty()) {
			return;
		}
		int size = Math.max(1, (int) r.getHeight());
		Font font = new Font("SansSerif", Font.PLAIN, size);
		FontMetrics fm = g.getFontMetrics(font);
		// Shrinks the font one point at a time, starting from the bounds' height, until both width
		// and ascent fit, stopping at 1. A 10 pixel high box starts at size 10.
		while (size > 1 && (fm.stringWidth(text) > r.getWidth() || fm.getAscent() > r.getHeight())) {
			font = font.deriveFont((float) --size);
			fm = g.getFontMetrics(font);
		}
		g.setFont(font);
		// The baseline sits half of ascent minus descent below the centre, which centres the
		// glyphs vertically.
		g.drawString(text, (int) (r.getCenterX() - fm.stringWidth(text) / 2.0), (int) (r.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
	}
}
