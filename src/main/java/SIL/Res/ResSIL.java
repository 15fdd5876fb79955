/*
 * getString reloads the module bundle whenever the default locale differs from the one last
 * loaded, then falls back to ResCvt for keys the bundle lacks. msgFormat fills the pattern found
 * this way with MessageFormat.
 */
package SIL.Res;

import Cvt.Plugin.Res.ResPlugin;
import Cvt.Res.ResCvt;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Strings of the SIL module (bundle SIL.Res.SILStringResources, in the language of the default
 * locale). A key missing from the bundle is looked up through ResCvt (the framework's bundle and
 * those of the running application).
 */
public class ResSIL {
	/** The bundle of the module: SIL.Res.SILStringResources. */
	public final static String RESOURCES = ResSIL.class.getPackage().getName() + ".SILStringResources";

	/**
	 * Lists only this module's bundle, so findStringRes searches nothing else.
	 */
	private static final ResPlugin __res = new ResPlugin() {
		@Override
		protected List<String> getResourceBundles() {
			return Collections.singletonList(RESOURCES);
		}
	};

	/** locale of the bundle loaded, null before the first lookup */
	private static Locale __locale = null;

	private ResSIL() {
	}

	/** @return the text of the key, the key itself if it is missing. */
	public static String getString(String key) {
		// the bundle follows the language of the application (the default locale)
		Locale locale = Locale.getDefault();
		// __locale starts null and equals never matches null, so the first call always loads the
		// bundle.
		if (!locale.equals(__locale)) {
			__res.updateLocale(locale);
			__locale = locale;
		}
		String str = __res.findStringRes(key);
		// A key this bundle lacks goes to ResCvt, which answers for missing keys as well.
		return str != null ? str : ResCvt.getString(key);
	}

	/** @return the pattern found under idPattern filled with the arguments. */
	public static String msgFormat(String idPattern, Object... arguments) {
		// Arguments fill {0}, {1} and so on in order, and MessageFormat gives quotes and braces in
		// the pattern their special meaning.
		return MessageFormat.format(getString(idPattern), arguments);
	}
}
