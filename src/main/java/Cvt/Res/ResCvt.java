/*
 * Gives the framework's text strings through one hidden ResPlugin. The plugin looks through the
 * application's bundles first and the framework's own bundle last. setResourceBundles replaces the
 * application list and reloads the plugin, so all lookups after it use the new order. The list and
 * the plugin are static and shared by the whole application.
 */
package Cvt.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The framework's strings. The bundles of the running module (set by the application) are searched
 * first, then the framework's own bundle.
 */
public class ResCvt {
	/** The framework's bundle: Cvt.Res.CvtStringResources. */
	public final static String RESOURCES = ResCvt.class.getPackage().getName() + ".CvtStringResources";

	/**
	 * Application bundles in search order. The plugin reads this list through getResourceBundles,
	 * and only setResourceBundles changes it.
	 */
	private static final List<String> __bundles = new ArrayList<>();

	private static final ResPlugin __res = new ResPlugin() {
		@Override
		protected List<String> getResourceBundles() {
			// A copy is returned so the plugin never holds the shared list. The framework bundle
			// is appended only once: ["A.Res"] gives ["A.Res", RESOURCES], and a list already
			// holding RESOURCES is kept as it is.
			List<String> names = new ArrayList<>(__bundles);
			if (!names.contains(RESOURCES)) {
				names.add(RESOURCES);
			}
			return names;
		}
	};

	private ResCvt() {
	}

	/**
	 * Sets the bundles searched before the framework's one, and reloads them.
	 */
	public static void setResourceBundles(List<String> bundles, Locale locale) {
		// The list is cleared and refilled before the reload, so the plugin reloads from the new
		// bundles and none of the old ones remain.
		__bundles.clear();
		__bundles.addAll(bundles);
		// Without this reload the plugin would go on serving texts from the bundles it loaded
		// last.
		updateLocale(locale);
	}

	/** Reloads every bundle for the locale. */
	public static void updateLocale(Locale locale) {
		__res.updateLocale(locale);
	}

	/** @return the text of the key, the key itself if it is missing. */
	public static String getString(String key) {
		return __res.getStringRes(key);
	}

	/** @return the text of the key, null if it is missing. */
	public static String findString(String key) {
		return __res.findStringRes(key);
	}

	/** @return the pattern found under idPattern filled with the arguments. */
	public static String msgFormat(String idPattern, Object... arguments) {
		return __res.msgFormatRes(idPattern, arguments);
	}
}
