/*
 * Icon of fixed size that paints an optional filled rectangle and an optional one-pixel outline at
 * the given position. It then restores the colour the Graphics had.
 */
package Util.Swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon drawing a rectangle of its size.
 */
public class RectangleIcon implements Icon
{
	private final int _width;
	private final int _height;
	private final Color _fill;
	private final Color _border;

	/**
	 * @param fill the inside colour, null to leave it empty
	 * @param border the outline colour, null for no outline
	 */
	public RectangleIcon(int width, int height, Color fill, Color border)
	{
		_width = width;
		_height = height;
		_fill = fill;
		_border = border;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// The caller's colour is saved so the Graphics comes back unchanged after painting.
		Color old = g.getColor();
		if (_fill != null)
		{
			g.setColor(_fill);
			// The fill is painted first so the outline is drawn on top of it.
			g.fillRect(x, y, _width, _height);
		}
		if (_border != null)
		{
			g.setColor(_border);
			// drawRect covers width + 1 pixels, so width - 1 keeps the outline inside the icon; a
			// 16-pixel icon is outlined from x to x + 15.
			g.drawRect(x, y, _width - 1, _height - 1);
		}
		g.setColor(old);
	}

	@Override
	public int getIconWidth()
	{
		return _width;
	}

	@Override
	public int getIconHeight()
	{
		return _height;
	}
}
