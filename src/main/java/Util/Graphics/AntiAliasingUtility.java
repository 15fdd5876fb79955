/*
 * Sets both anti-aliasing hints of a graphics at once, each on or off, and changes no other hint.
 */
package Util.Graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Switches the anti-aliasing of a graphics.
 */
public class AntiAliasingUtility
{
	/**
	 * @param shapes anti-aliasing of the shapes
	 * @param text anti-aliasing of the text
	 */
	public static void setAA(Graphics2D g, boolean shapes, boolean text)
	{
		// Shapes and text are separate hints, so text can be smoothed while lines stay sharp.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				shapes ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				text ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
}
