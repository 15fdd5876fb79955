/*
 * Formats a colour as an HTML hex code.
 */
package Util.Graphics;

import java.awt.Color;

/**
 * Colour conversions.
 */
public class ColorConvert
{
	/**
	 * @return the HTML code of the colour, such as #EEEEEE
	 */
	public static String toHTML(Color color)
	{
		// Two upper-case hex digits per channel, alpha dropped: (0, 128, 255) gives #0080FF.
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}
}
