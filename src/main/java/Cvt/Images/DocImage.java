/*
 * Pairs a name, which may be changed, with an image fixed at construction; the name is also the
 * text shown for it, as in the images list.
 */
package Cvt.Images;

import java.awt.image.BufferedImage;

/**
 * An image held by a document, under a name.
 */
public class DocImage {
	private String _name;
	private final BufferedImage _image;

	public DocImage(String name, BufferedImage image) {
		_name = name;
		_image = image;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public BufferedImage getImage() {
		return _image;
	}

	@Override
	public String toString() {
		return _name;
	}
}
