/*
 * Looks up launcher images by key through the inherited plugin resource lookup, using the single
 * bundle named by RESOURCES, and keeps the results in two static maps. getIcon wraps the found
 * image in an ImageIcon, and getImage returns the raw image. Each method has its own cache, so one
 * key may be loaded twice, once through each method.
 */
package QuabeVan.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class ResIconLauncher extends ResIconPlugin {
	/**
	 * Resolves to QuabeVan.Res.LauncherIconResources, so the bundle must stay in this package.
	 */
	public final static String RESOURCES = ResIconLauncher.class.getPackage().getName()+".LauncherIconResources";
	
	/**
	 * Image keys passed to getIcon or getImage, each looked up in the bundle exactly as written.
	 */
	public final static String GRIFLOGO = "GRIFLOGO";
	public final static String GRIF = "GRIF";
	public final static String TOTALENERGIES = "TOTALENERGIES";
	
	public final static String BOOLMULTI = "BOOLMULTI";
	public final static String ETREE = "ETREE";
	public final static String TORSALIO = "TORSALIO";
	public final static String RISK = "RISK";
	public final static String SIL = "SIL";
	public final static String TREE = "TREE";
	public final static String TALVEVEL = "TALVEVEL";
	public final static String BSTOCK = "BSTOCK";
	public final static String FLEX = "FLEX";
	public final static String PETRO = "PETRO";
	public final static String PETRI = "PETRI";
	public final static String MARKOV = "MARKOV";

	public final static String ALL_MODULES = "ALL_MODULES";
	public final static String FOLDER = "FOLDER";
	public final static String CONFIGURATE_LICENCE = "CONFIGURATE_LICENCE";
	
	@Override
	protected List<String> getResourceBundles() {
		final List<String> ress = new ArrayList<>();
		ress.add(RESOURCES);
		return ress;
	}

	private static ResIconLauncher __instance = new ResIconLauncher();
	public static final ResIconPlugin getInstance() {
		return __instance;
	}

	/**
	 * Per-key caches shared by every caller for the life of the class, with no entry ever removed.
	 * A key that found no image is stored with null, so later calls return that null without a
	 * second lookup.
	 */
	private static Map<String, ImageIcon> __icons = new HashMap<>();
	private static Map<String, Image> __images = new HashMap<>();

	public static final ImageIcon getIcon(final String key) {
		if (__icons.containsKey(key)) {
			return __icons.get(key);
		}

		ImageIcon ico = null;

		Image img = getInstance().getImageRes(key, true);

		if (img != null) {
			ico = new ImageIcon(img);
			// Checked only when assertions are enabled; a non-positive width or height flags an
			// image that did not load.
			assert ((ico.getIconWidth() > 0) && (ico.getIconHeight() > 0)): "missing icon size "+key;
		}

		__icons.put(key, ico);
		return ico;
	}

	public static final Image getImage(final String key) {
		if (__images.containsKey(key)) {
			return __images.get(key);
		}

		Image img = getInstance().getImageRes(key, false);

		__images.put(key, img);
		return img;
	}
}
