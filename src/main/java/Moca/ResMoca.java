/*
 * Gives the texts of the engine's messages from its own bundle and falls back to ResCvt for keys
 * the bundle lacks. A single ResPlugin, created once, holds the bundle; getString tries it first,
 * and msgFormat fills the pattern it finds.
 */
package Moca;

import Cvt.Plugin.Res.ResPlugin;
import Cvt.Res.ResCvt;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

/**
 * Strings of the simulation engine's manager (bundle Moca.MocaStringResources), shared by the
 * modules that compute with Moca. A key missing from the bundle is looked up through ResCvt.
 */
public class ResMoca {
	/** The bundle of Moca: Moca.MocaStringResources. */
	public final static String RESOURCES = ResMoca.class.getPackage().getName() + ".MocaStringResources";

	private static final ResPlugin __res = new ResPlugin() {
		@Override
		protected List<String> getResourceBundles() {
			return Collections.singletonList(RESOURCES);
		}
	};

	private ResMoca() {
	}

	/** @return the text of the key, the key itself if it is missing. */
	public static String getString(String key) {
		// A null from findStringRes counts as a missing key.
		String str = __res.findStringRes(key);
		return str != null ? str : ResCvt.getString(key);
	}

	/** @return the pattern found under idPattern filled with the arguments. */
	public static String msgFormat(String idPattern, Object... arguments) {
		// For the pattern "{0} of {1}" and the arguments 3 and 5, the text is "3 of 5".
		return MessageFormat.format(getString(idPattern), arguments);
	}
}
