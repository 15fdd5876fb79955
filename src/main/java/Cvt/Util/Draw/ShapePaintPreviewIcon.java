/*
 * Icon that paints a filled, bordered rectangle with a ShapePaintConfiguration, within its width
 * and height less a margin on every side.
 */
package Cvt.Util.Draw;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Icon drawing a rectangle with a shape configuration (preview in the options).
 */
public class ShapePaintPreviewIcon implements Icon {

	private ShapePaintConfiguration _config = new ShapePaintConfiguration();
	private int _width = 16;
	private int _height = 16;
	private int _margin = 0;

	public void setConfig(ShapePaintConfiguration config) {
		_config = config;
	}

	public void setIconWidth(int width) {
		_width = width;
	}

	public void setIconHeight(int height) {
		_height = height;
	}

	public void setMargin(int margin) {
		_margin = margin;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// A null configuration paints nothing.
		if (_config == null)
			return;
		// Works on a copy of g so the color and stroke set while drawing don't leak to the caller;
		// the copy is disposed afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		// One pixel is taken off so the border's right and bottom edges stay inside the icon: 16
		// pixels with a margin of 2 draw from x+2 with a width of 11.
		_config.drawAndFillRectangle(g2, x + _margin, y + _margin, _width - 2 * _margin - 1, _height - 2 * _margin - 1, true);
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
