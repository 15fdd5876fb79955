/*
 * Adds nothing to ProxyPrintGraphics2D but its own type. The constructor hands the graphics and
 * the print job straight to the base class.
 */
package Cvt.Graphic;

import Util.Graphics.ProxyPrintGraphics2D;

import java.awt.Graphics2D;
import java.awt.PrintJob;

/**
 * Print graphics of an export limited to the selected graphics: the graphics drawn on it know
 * that they are printed, and the page draws only the selection (DrawingInfos.setSelectionOnly).
 */
public class ProxyPrintGraphics2DForSelection extends ProxyPrintGraphics2D
{
	public ProxyPrintGraphics2DForSelection(Graphics2D g, PrintJob job)
	{
		super(g, job);
	}
}
