/*
 * Stand-in: no SVG renderer is available here (no SVG file ships either), so an SVG image is
 * handed out as a blank image of the asked size. A real rasterizer (for example Batik's
 * transcoder) would take its place.
 */
package Cvt.Images;

import Util.Logging.Loggeur;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Images read from files other than the ones Java reads itself.
 */
public class ImageUtilities {

	private ImageUtilities() {
	}

	/** @return the SVG image of the URL at the given size (blank: see the top of this file). */
	public static Image getImageFromSVG(URL url, int width, int height) {
		Loggeur.log(Loggeur.FINE, "SVG image not rendered: " + url);
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}
}
