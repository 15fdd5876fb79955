/*
 * Gives icons and images from the application's icon bundles first and the framework's icon bundle
 * last, through one hidden ResIconPlugin. getIcon caches each icon under its key and size, and
 * stores the image file's location as the icon's description, which getLoc reads back.
 * setResourceBundles replaces the search list and empties the cache, so icons found under the old
 * order are not served again.
 */
package Cvt.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import Util.CvtDesktop;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The framework's icons and images: the module's icon bundles (set by the application) are searched
 * first, then the framework's (Cvt.Res.CvtIconResources). A missing image gives a blank
 * placeholder of the usual size.
 */
public class ResIcon {
	public final static String RESOURCES = ResIcon.class.getPackage().getName() + ".CvtIconResources";

	/** Default icon size before the screen scaling. */
	private static final int ICON_SIZE = 16;

	/**
	 * Application icon bundles in search order, read by the plugin through getResourceBundles.
	 */
	private static final List<String> __bundles = new ArrayList<>();

	/**
	 * Icons already built, keyed "key#size" (for example "CHART#24"), so each key and size pair is
	 * loaded once until the bundles change.
	 */
	private static final Map<String, ImageIcon> __icons = new HashMap<>();

	private static final ResIconPlugin __res = new ResIconPlugin() {
		@Override
		protected List<String> getResourceBundles() {
			// The framework bundle is always searched last and never listed twice.
			List<String> names = new ArrayList<>(__bundles);
			if (!names.contains(RESOURCES)) {
				names.add(RESOURCES);
			}
			return names;
		}
	};

	private ResIcon() {
	}

	/** Sets the bundles searched before the framework's one; the cached icons are dropped. */
	public static void setResourceBundles(List<String> bundles) {
		__bundles.clear();
		__bundles.addAll(bundles);
		// The cache is emptied because an icon found earlier might now come from a different
		// bundle.
		__icons.clear();
	}

	/** @return the size of the icons, scaled to the screen. */
	public static int getIconSize() {
		return CvtDesktop.getDpiScaledValue(ICON_SIZE);
	}

	/** @return the icon of the key at the usual icon size. */
	public static ImageIcon getIcon(String key) {
		return getIcon(key, getIconSize());
	}

	/** @return the icon of the key at the given size. */
	public static ImageIcon getIcon(String key, int size) {
		// The size is part of the key, so one image asked for at 16 and at 24 gives two cached
		// icons.
		String cacheKey = key + "#" + size;
		ImageIcon icon = __icons.get(cacheKey);
		if (icon == null) {
			URL url = __res.findURL(key);
			// The description is the URL text of the file found, or null when findURL finds none.
			// getLoc relies on this.
			icon = new ImageIcon(__res.getImageRes(key, size), url == null ? null : url.toString());
			__icons.put(cacheKey, icon);
		}
		return icon;
	}

	/** @return the image of the key at its own size. */
	public static Image getImage(String key) {
		// Not cached, unlike getIcon: the plugin is asked each time, with false as its second
		// argument.
		return __res.getImageRes(key, false);
	}

	/** @return the location of the icon's image file, null for a placeholder. */
	public static String getLoc(ImageIcon icon) {
		return icon.getDescription();
	}
}
