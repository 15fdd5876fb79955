/*
 * Gives the documentation help texts through a single ResDocbook instance, which is its own
 * ResPlugin. The static methods all pass through that instance. setResourceBundles stores the
 * application's bundles and reloads, and getResourceBundles puts the framework's docbook bundle
 * last.
 */
package Cvt.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Help texts of the menus for the generated documentation: the module's docbook bundles, then the
 * framework's (Cvt.Res.CvtDocbookResources).
 */
public class ResDocbook extends ResPlugin {
	public final static String RESOURCES = ResDocbook.class.getPackage().getName() + ".CvtDocbookResources";

	/**
	 * The one instance behind every static method; getInstance returns it so callers can reach the
	 * ResPlugin methods directly.
	 */
	private static final ResDocbook __instance = new ResDocbook();

	/**
	 * Application docbook bundles in search order, changed only by setResourceBundles.
	 */
	private final List<String> _bundles = new ArrayList<>();

	public static ResDocbook getInstance() {
		return __instance;
	}

	/** Sets the bundles searched before the framework's one, and reloads them. */
	public static void setResourceBundles(List<String> bundles, Locale locale) {
		__instance._bundles.clear();
		__instance._bundles.addAll(bundles);
		__instance.updateLocale(locale);
	}

	@Override
	protected List<String> getResourceBundles() {
		// Returns a fresh list with the framework bundle added at the end, unless the application
		// already listed it, so no bundle is searched twice.
		List<String> names = new ArrayList<>(_bundles);
		if (!names.contains(RESOURCES)) {
			names.add(RESOURCES);
		}
		return names;
	}

	/** @return the help text of the key, null if it is missing. */
	public static String findString(String key) {
		return __instance.findStringRes(key);
	}

	/** @return the pattern of the key filled with the arguments. */
	public static String msgFormat(String idPattern, Object... arguments) {
		return __instance.msgFormatRes(idPattern, arguments);
	}
}
