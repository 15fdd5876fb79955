/*
 * Finds an image by key through a list of resource bundles. When the key, its bundle or its file
 * is absent, it hands out a transparent square, so getImageRes never returns null. findURL turns
 * the bundle's entry into a class-loader path, and getImageRes loads it at the requested size.
 */
package Cvt.Plugin.Res;

import Cvt.Res.ResIcon;

import Util.IconUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Image resources: the bundles map a key to an image file path, relative to the bundle's package
 * (or absolute when it starts with '/'). Where the key or its file is missing, a blank
 * placeholder of the usual size is handed out.
 */
public abstract class ResIconPlugin {

	/** Size of the placeholder handed out for a missing image (not an icon). */
	public static final int IMAGE_SIZE = 32;

	/** @return the names of the bundles to search, in search order. */
	protected abstract List<String> getResourceBundles();

	/**
	 * @param key the image key
	 * @param forIcon true for an icon-sized image, false for the image at its own size
	 * @return the image, or a blank placeholder when it is missing
	 */
	public Image getImageRes(String key, boolean forIcon) {
		return getImageRes(key, forIcon ? ResIcon.getIconSize() : -1);
	}

	/**
	 * @param size the wanted size, -1 for the image's own size
	 */
	public Image getImageRes(String key, int size) {
		URL url = findURL(key);
		if (url != null) {
			Image img = IconUtils.getImageRes(url, size);
			if (img != null) {
				return img;
			}
		}
		// A placeholder for the image's own size (-1) is IMAGE_SIZE square; otherwise it has the
		// requested size.
		return createBlankImage(size == -1 ? IMAGE_SIZE : size);
	}

	/** @return the location of the image file of the key, null if it is missing. */
	public URL findURL(String key) {
		ClassLoader loader = getClass().getClassLoader();
		for (String name : getResourceBundles()) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(name, java.util.Locale.ROOT, loader);
				if (!bundle.containsKey(key)) {
					continue;
				}
				String path = bundle.getString(key).trim();
				if (path.startsWith("/")) {
					path = path.substring(1);
				} else {
					int idx = name.lastIndexOf('.');
					// Example: bundle "a.b.icons" with the entry "img/x.png" gives
					// "a/b/img/x.png". A bundle name without a dot leaves the path as written. A
					// leading '/' is dropped above because class-loader resource names take none.
					path = (idx < 0 ? "" : name.substring(0, idx).replace('.', '/') + "/") + path;
				}
				URL url = loader.getResource(path);
				if (url != null) {
					return url;
				}
			}
			catch (MissingResourceException e) {
				// no such bundle: the next one is searched
			}
		}
		return null;
	}

	/** @return a transparent square image of the given size. */
	public static Image createBlankImage(int size) {
		return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
	}
}
