/*
 * Gives Greek letters and symbols from a single framework bundle, through one hidden ResGreek
 * instance. No application bundle and no locale call is involved here.
 */
package Cvt.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Greek letters and symbols (SYMBOL_* keys) from the bundle Cvt.Res.GreekResources.
 */
public class ResGreek extends ResPlugin {
	public final static String RESOURCES = ResGreek.class.getPackage().getName() + ".GreekResources";

	private static final ResGreek __instance = new ResGreek();

	@Override
	protected List<String> getResourceBundles() {
		// A new single-entry list is built on every call, so the plugin can never change the
		// bundle through the list it gets.
		List<String> names = new ArrayList<>();
		names.add(RESOURCES);
		return names;
	}

	/** @return the symbol of the key. */
	public static String getString(String key) {
		return __instance.getStringRes(key);
	}
}
