/*
 * Draws a one-pixel line through the middle of a panel of fixed thickness, for use as a separator
 * in layouts.
 */
package QuabeVan.Ihm.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A separator: a one pixel line, horizontal or vertical, across a panel of the given background.
 */
public class LinePanel extends JPanel {
	private static final int THICKNESS = 5;

	private final Color _lineColor;
	private final boolean _horizontal;

	/** A horizontal separator. */
	public LinePanel(Color lineColor, Color background) {
		this(lineColor, background, true);
	}

	public LinePanel(Color lineColor, Color background, boolean horizontal) {
		_lineColor = lineColor;
		_horizontal = horizontal;
		setBackground(background);
		// Only the thickness is fixed; the length is left at 1 for the layout to stretch across
		// the container.
		Dimension size = horizontal ? new Dimension(1, THICKNESS) : new Dimension(THICKNESS, 1);
		setMinimumSize(size);
		setPreferredSize(size);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(_lineColor);
		if (_horizontal) {
			// Drawn at half the height: in the 5-pixel panel, 5 / 2 = 2, so the line sits at y = 2
			// with two rows of background on each side.
			g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
		} else {
			g.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
		}
	}
}
