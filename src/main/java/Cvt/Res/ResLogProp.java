/*
 * Gives the descriptions of logical properties, searching the application's bundles first and the
 * framework's bundle last, through one hidden ResPlugin. setResourceBundles replaces the list and
 * reloads it in the given locale. That is the only way to reload here, because this class has no
 * separate locale method.
 */
package Cvt.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Descriptions of the logicals' properties (keys LOGICAL_PROP_&lt;PROPERTY&gt;): the module's bundles,
 * then the framework's.
 */
public class ResLogProp {
	/** The framework's bundle: Cvt.Res.CvtLogPropResources. */
	public final static String RESOURCES = ResLogProp.class.getPackage().getName() + ".CvtLogPropResources";

	/**
	 * Application bundles in search order, read by the plugin through getResourceBundles.
	 */
	private static final List<String> __bundles = new ArrayList<>();

	private static final ResPlugin __res = new ResPlugin() {
		@Override
		protected List<String> getResourceBundles() {
			// A copy with the framework bundle appended once, for example ["A.Props"] gives
			// ["A.Props", RESOURCES].
			List<String> names = new ArrayList<>(__bundles);
			if (!names.contains(RESOURCES)) {
				names.add(RESOURCES);
			}
			return names;
		}
	};

	private ResLogProp() {
	}

	/** Sets the bundles searched before the framework's one, and reloads them. */
	public static void setResourceBundles(List<String> bundles, Locale locale) {
		__bundles.clear();
		__bundles.addAll(bundles);
		// Reloads at once so the new list is used for the next lookup.
		__res.updateLocale(locale);
	}

	/** @return the description of the key, the key itself if it is missing. */
	public static String getString(String key) {
		return __res.getStringRes(key);
	}

	/** @return the description of the key, null if it is missing. */
	public static String findString(String key) {
		return __res.findStringRes(key);
	}
}
