/*
 * Holds how a line is painted and turns it into Java2D settings: configureGraphics sets the color
 * and a stroke from StrokeUtils, and drawArrow fills a triangular head at a line end. toString and
 * valueOf convert the configuration to and from a ';'-separated text in constructor order.
 * Instances are mutable; clone gives a shallow copy, which the edit dialog changes instead of the
 * original.
 */
package Cvt.Util.Draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Look of a line: color, style, width and arrows at its ends.
 */
public class LinePaintConfiguration implements Cloneable {

	private Color _color;
	private int _style;
	private int _width;
	private boolean _arrowAtStart;
	private boolean _arrowAtEnd;
	/**
	 * Arrow head sizes have no setter; only the constructor and valueOf set them.
	 */
	private int _arrowWidth;
	private int _arrowLength;

	/**
	 * @param color color of the line
	 * @param style 0 plain, 1 dashed, 2 dotted
	 * @param width width in pixels
	 * @param arrowAtStart arrow at the first point
	 * @param arrowAtEnd arrow at the last point
	 * @param arrowLength length of the arrow heads
	 * @param arrowWidth width of the arrow heads
	 */
	public LinePaintConfiguration(Color color, int style, int width, boolean arrowAtStart, boolean arrowAtEnd, int arrowLength, int arrowWidth) {
		_color = color;
		_style = style;
		_width = width;
		_arrowAtStart = arrowAtStart;
		_arrowAtEnd = arrowAtEnd;
		// The constructor takes the length before the width, and toString and valueOf keep that
		// order in fields 5 and 6.
		_arrowWidth = arrowWidth;
		_arrowLength = arrowLength;
	}

	public Color getColor() {
		return _color;
	}

	public void setColor(Color color) {
		_color = color;
	}

	public int getStyle() {
		return _style;
	}

	public void setStyle(int style) {
		_style = style;
	}

	public int getWidth() {
		return _width;
	}

	public void setWidth(int width) {
		_width = width;
	}

	public boolean isArrowAtStart() {
		return _arrowAtStart;
	}

	public void setArrowAtStart(boolean arrow) {
		_arrowAtStart = arrow;
	}

	public boolean isArrowAtEnd() {
		return _arrowAtEnd;
	}

	public void setArrowAtEnd(boolean arrow) {
		_arrowAtEnd = arrow;
	}

	public Stroke getStroke() {
		// Style codes other than 1 and 2 give a plain stroke.
		return StrokeUtils.createStroke(_style, _width);
	}

	/**
	 * Sets the color and the stroke of the line.
	 */
	public void configureGraphics(Graphics2D g) {
		g.setColor(_color);
		g.setStroke(getStroke());
	}

	/**
	 * Fills an arrow head at 'to', pointing from 'from'.
	 */
	public void drawArrow(Graphics2D g, Point2D from, Point2D to) {
		// Direction of the segment from 'from' to 'to'; equal points give atan2(0, 0) = 0, so the
		// head then points along +x.
		double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		// The base center lies _arrowLength back from the tip along the segment, and the two
		// corners lie half the width away on each side, perpendicular to it. Example: from (0,0)
		// to (10,0) with length 8 and width 6 gives angle 0, base (2,0) and corners (2,-3) and
		// (2,3).
		double baseX = to.getX() - _arrowLength * cos;
		double baseY = to.getY() - _arrowLength * sin;
		Path2D head = new Path2D.Double();
		head.moveTo(to.getX(), to.getY());
		head.lineTo(baseX + _arrowWidth / 2. * sin, baseY - _arrowWidth / 2. * cos);
		head.lineTo(baseX - _arrowWidth / 2. * sin, baseY + _arrowWidth / 2. * cos);
		head.closePath();
		// Filled with the current color of g, so calling configureGraphics first makes the head
		// match the line.
		g.fill(head);
	}

	/**
	 * Text saved in the options: the arguments of the constructor separated by ';'.
	 */
	@Override
	public String toString() {
		// Example: red, dashed, width 2, arrow only at the end, length 10 and width 6 give
		// '#ff0000;1;2;false;true;10;6'.
		return StrokeUtils.toText(_color) + ";" + _style + ";" + _width + ";" + _arrowAtStart + ";" + _arrowAtEnd + ";" + _arrowLength + ";" + _arrowWidth;
	}

	/**
	 * @param text text of toString
	 */
	public static LinePaintConfiguration valueOf(String text) {
		// Expects at least seven fields: fewer throw ArrayIndexOutOfBoundsException, bad numbers
		// or colors throw NumberFormatException, and any text other than 'true' reads as false.
		String[] p = text.split(";");
		return new LinePaintConfiguration(StrokeUtils.colorOf(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Boolean.parseBoolean(p[3]),
				Boolean.parseBoolean(p[4]), Integer.parseInt(p[5]), Integer.parseInt(p[6]));
	}

	@Override
	public LinePaintConfiguration clone() {
		try {
			// Shallow copy: the Color reference is shared, and Color is immutable.
			return (LinePaintConfiguration) super.clone();
		}
		catch (CloneNotSupportedException e) {
			// Cannot be reached, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
