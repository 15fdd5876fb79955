/*
 * Pairs a chart color with a display name, and provides a fixed palette for the curves of charts.
 */
package Cvt.Courbe;

import java.awt.Color;

/**
 * Color of the series of the charts, with its name.
 */
public class ColorWithName {

	/**
	 * Palette in its order of use; green is a darker shade than Color.GREEN.
	 */
	public static final ColorWithName[] COLORS = {
		new ColorWithName("Blue", Color.BLUE),
		new ColorWithName("Red", Color.RED),
		new ColorWithName("Green", new Color(0, 160, 0)),
		new ColorWithName("Orange", Color.ORANGE),
		new ColorWithName("Magenta", Color.MAGENTA),
		new ColorWithName("Cyan", Color.CYAN),
		new ColorWithName("Gray", Color.GRAY),
		new ColorWithName("Black", Color.BLACK) };

	private final String _name;
	private final Color _color;

	public ColorWithName(String name, Color color) {
		_name = name;
		_color = color;
	}

	public String getName() {
		return _name;
	}

	public Color getColor() {
		return _color;
	}

	@Override
	public String toString() {
		// The name is what a string conversion shows, for example in a list.
		return _name;
	}
}
