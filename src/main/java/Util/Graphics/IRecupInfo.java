/*
 * Supplies a text computed from the graphics it will be drawn with.
 */
package Util.Graphics;

import java.awt.Graphics2D;

/**
 * Gives the text that a UtilDrawText shows, read each time it is measured or drawn.
 */
public interface IRecupInfo
{
	public String getInfo(Graphics2D g);
}
