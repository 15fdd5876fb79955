/*
 * Looks up texts by key through an ordered list of bundles loaded with the subclass's class
 * loader, and the first bundle holding the key wins. The bundles are loaded for the default locale
 * on the first lookup. updateLocale replaces them as a whole, so a locale change applies from the
 * next lookup.
 */
package Cvt.Plugin.Res;

import Util.Logging.Loggeur;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * String resources read from a list of ResourceBundles, searched in order.
 * Subclasses name their bundles; the bundles are loaded with the class loader of the subclass,
 * so a plug-in finds the bundles packed with it.
 */
public abstract class ResPlugin {

	/** Loaded bundles, null until the first lookup or updateLocale. */
	private List<ResourceBundle> _bundles = null;

	/** @return the names of the bundles to search, in search order. */
	protected abstract List<String> getResourceBundles();

	/**
	 * (Re)loads the bundles for the given locale. A missing bundle is logged and skipped.
	 */
	public void updateLocale(Locale locale) {
		List<ResourceBundle> bundles = new ArrayList<>();
		for (String name : getResourceBundles()) {
			try {
				bundles.add(ResourceBundle.getBundle(name, locale, getClass().getClassLoader()));
			}
			catch (MissingResourceException e) {
				Loggeur.log(Loggeur.WARNING, "Missing resource bundle " + name);
			}
		}
		_bundles = bundles;
	}

	/**
	 * @return the text of the key, or null when no bundle holds it.
	 */
	public String findStringRes(String key) {
		if (_bundles == null) {
			updateLocale(Locale.getDefault());
		}
		for (ResourceBundle bundle : _bundles) {
			if (bundle.containsKey(key)) {
				return bundle.getString(key);
			}
		}
		return null;
	}

	/**
	 * @return the text of the key; the key itself when no bundle holds it.
	 */
	public String getStringRes(String key) {
		String str = findStringRes(key);
		if (str == null) {
			Loggeur.log(Loggeur.WARNING, "Missing resource " + key);
			// Returning the key shows the user something readable instead of null, and each miss
			// is logged again.
			return key;
		}
		return str;
	}

	/**
	 * @return the pattern found under idPattern, filled with the arguments.
	 */
	public String msgFormatRes(String idPattern, Object... arguments) {
		// A missing pattern makes the key itself the pattern. MessageFormat treats single quotes
		// as quoting, so a literal apostrophe in a pattern must be doubled.
		return MessageFormat.format(getStringRes(idPattern), arguments);
	}
}
