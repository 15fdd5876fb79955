/*
 * Adds to ToolGraph the placement on a creation press, an optional image, and the lookup of shape
 * settings from the options.
 */
package Cvt.Graphic;

import Cvt.Document;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Graphic drawn as a shape (rectangle, node, group) with shape configurations from the options.
 */
public abstract class ToolDraw extends ToolGraph
{
	/** Default configuration when the options define none */
	private static ShapePaintConfiguration __defaultShape = null;

	/** Image drawn in the graphic, null for none */
	private BufferedImage _bufferedImg = null;

	/** A press of the tool on an empty place puts the tool there, where its release creates the graphic. */
	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g)
	{
		super.onCreatePress(e, doc, g);
		// The new graphic is placed at the mouse only when the press caught no graphic.
		if (_selectGraph == null)
			setCoord(e.getX(), e.getY());
	}

	public BufferedImage getBufferedImg()
	{
		return _bufferedImg;
	}

	public void setBufferedImg(BufferedImage img)
	{
		_bufferedImg = img;
	}

	/**
	 * @param id number of the shape configuration
	 * @return the option (getOptionKey(), "Shape" + id) or the default configuration
	 */
	public ShapePaintConfiguration getShapePaintCfg(int id)
	{
		// Example: an ellipse asking for id 0 looks up ("Ellipse", "Shape0").
		Object cfg = getOption(getOptionKey(), "Shape" + id);
		if (cfg instanceof ShapePaintConfiguration)
			return (ShapePaintConfiguration) cfg;
		// One default instance, made lazily, is shared by all graphics, so changing it changes
		// every graphic that has no option set.
		if (__defaultShape == null)
			__defaultShape = new ShapePaintConfiguration();
		return __defaultShape;
	}
}
