/*
 * Draws a small chart: black axes along the left and bottom edges, and a blue step curve over four
 * fixed levels.
 */
package Petri.Res;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon of the tables of profiles: a step curve over time.
 */
public class ProfilsIcon implements Icon {
	private final int _width, _height;

	public ProfilsIcon(int width, int height) {
		_width = width;
		_height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = _width - 2, h = _height - 2;
		g.setColor(Color.BLACK);
		g.drawLine(x + 1, y + h, x + w, y + h);
		g.drawLine(x + 1, y + 1, x + 1, y + h);
		g.setColor(Color.BLUE);
		// Levels are offsets from the top, so a larger value is drawn lower. For a 16x16 icon, h =
		// 14 gives {10, 3, 7, 4}.
		int[] levels = { h * 3 / 4, h / 4, h / 2, h / 3 };
		for (int i = 0; i < levels.length; i++) {
			// Step i spans i/4 to (i+1)/4 of the width. For w = 14 that is x+1..x+4, then
			// x+4..x+8, and so on. A vertical segment joins each step to the next level.
			int x0 = x + 1 + i * w / levels.length, x1 = x + 1 + (i + 1) * w / levels.length;
			g.drawLine(x0, y + levels[i], x1, y + levels[i]);
			if (i + 1 < levels.length)
				g.drawLine(x1, y + levels[i], x1, y + levels[i + 1]);
		}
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
