/*
 * Keeps a document's images in order; a name lookup scans them and returns the first match.
 */
package Cvt.Images;

import java.util.ArrayList;

/**
 * The images of a document.
 */
public class DocImagesList extends ArrayList<DocImage> {

	/** @return the image of the name, null if there is none. */
	public DocImage getWithName(String name) {
		for (DocImage img : this) {
			if (img.getName().equals(name)) {
				return img;
			}
		}
		return null;
	}
}
