/*
 * Holds how a rectangle is painted and paints it: drawAndFillRectangle fills with the background,
 * then draws the border with configureGraphic's color and stroke, either square or with corner
 * arcs of ROUND. toString and valueOf convert it to and from a ';'-separated text, with null
 * colors written as none. clone gives the shallow copy the edit dialog works on.
 */
package Cvt.Util.Draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.RectangularShape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Look of a shape: background (null for none), border color, border width and rounded corners.
 */
public class ShapePaintConfiguration implements Cloneable {

	/**
	 * Arc width and height of rounded corners, in user space units.
	 */
	private static final double ROUND = 10;

	private Color _backgroundColor = Color.WHITE;
	private Color _borderColor = Color.BLACK;
	private int _borderWidth = 1;
	private boolean _roundedRect = false;

	/** white background, black border of 1 pixel, square corners */
	public ShapePaintConfiguration() {
	}

	public Color getBackgroundColor() {
		return _backgroundColor;
	}

	public void setBackgroundColor(Color color) {
		_backgroundColor = color;
	}

	public Color getBorderColor() {
		return _borderColor;
	}

	public void setBorderColor(Color color) {
		_borderColor = color;
	}

	public int getBorderWidth() {
		return _borderWidth;
	}

	public void setBorderWidth(int width) {
		_borderWidth = width;
	}

	public boolean getRoundedRect() {
		return _roundedRect;
	}

	public void setRoundedRect(boolean rounded) {
		_roundedRect = rounded;
	}

	public Stroke getStroke() {
		// Plain stroke as wide as the border; a width of 0 gives the thinnest line the device can
		// draw.
		return new BasicStroke(_borderWidth);
	}

	/**
	 * Sets the border color and stroke.
	 */
	public void configureGraphic(Graphics2D g) {
		// A null border leaves the current color of g unchanged.
		if (_borderColor != null)
			g.setColor(_borderColor);
		g.setStroke(getStroke());
	}

	/**
	 * Draws a rectangle, rounded if configured, filled with the background if fill.
	 */
	public void drawAndFillRectangle(Graphics2D g, double x, double y, double w, double h, boolean fill) {
		// Both shapes are RectangularShape, so fill and draw handle them alike.
		RectangularShape shape = _roundedRect ? new RoundRectangle2D.Double(x, y, w, h, ROUND, ROUND) : new Rectangle2D.Double(x, y, w, h);
		// The fill comes first so the border is drawn over its edge; there is no fill when fill is
		// false or the background is null.
		if (fill && _backgroundColor != null) {
			g.setColor(_backgroundColor);
			g.fill(shape);
		}
		// A null border draws nothing, leaving only the fill.
		if (_borderColor != null) {
			configureGraphic(g);
			g.draw(shape);
		}
	}

	/**
	 * Text saved in the options: "background;border;width;rounded", colors as #rrggbb or none.
	 */
	@Override
	public String toString() {
		// The default configuration gives '#ffffff;#000000;1;false'.
		return StrokeUtils.toText(_backgroundColor) + ";" + StrokeUtils.toText(_borderColor) + ";" + _borderWidth + ";" + _roundedRect;
	}

	/**
	 * @param text text of toString
	 */
	public static ShapePaintConfiguration valueOf(String text) {
		// Needs four fields: fewer throw ArrayIndexOutOfBoundsException, bad numbers or colors
		// throw NumberFormatException, and any rounded text other than 'true' reads as false.
		String[] parts = text.split(";");
		// Starts from the defaults, and every field is then overwritten.
		ShapePaintConfiguration cfg = new ShapePaintConfiguration();
		cfg._backgroundColor = StrokeUtils.colorOf(parts[0]);
		cfg._borderColor = StrokeUtils.colorOf(parts[1]);
		cfg._borderWidth = Integer.parseInt(parts[2]);
		cfg._roundedRect = Boolean.parseBoolean(parts[3]);
		return cfg;
	}

	@Override
	public ShapePaintConfiguration clone() {
		try {
			return (ShapePaintConfiguration) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
