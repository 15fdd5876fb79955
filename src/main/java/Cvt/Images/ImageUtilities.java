/*
 * Rasterizes an SVG resource through Batik into an ARGB image of a requested size.
 */
package Cvt.Images;

import Util.Logging.Loggeur;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * Images read from files other than the ones Java reads itself.
 */
public class ImageUtilities {

	private ImageUtilities() {
	}

	/** @return the SVG image of the URL rasterized at the given size, null if it can't be read */
	public static Image getImageFromSVG(URL url, int width, int height) {
		// A one-element array lets the anonymous transcoder hand its image back, since a captured
		// local cannot be reassigned.
		final BufferedImage[] img = new BufferedImage[1];
		ImageTranscoder transcoder = new ImageTranscoder() {
			@Override
			public BufferedImage createImage(int w, int h) {
				return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			}

			@Override
			public void writeImage(BufferedImage image, TranscoderOutput output) {
				img[0] = image;
			}
		};
		transcoder.addTranscodingHint(ImageTranscoder.KEY_WIDTH, (float) width);
		transcoder.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, (float) height);
		try {
			// No output is given: writeImage keeps the image in memory instead of writing it
			// anywhere.
			transcoder.transcode(new TranscoderInput(url.toString()), null);
		} catch (TranscoderException e) {
			Loggeur.log(e);
		}
		// Still null when transcoding failed before writeImage was reached.
		return img[0];
	}
}
