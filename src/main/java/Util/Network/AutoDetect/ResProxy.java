/*
 * Static access to one resource bundle held in a shared field. The field is loaded for the default
 * locale when the class loads, updateLocale replaces it, and getString and msgFormat read it.
 */
package Util.Network.AutoDetect;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Strings of the proxy configuration and search, from the ProxyStringResources bundle.
 */
public final class ResProxy {
	/**
	 * Resolves to Util.Network.AutoDetect.ProxyStringResources.
	 */
	public static final String RESOURCES = ResProxy.class.getPackage().getName() + ".ProxyStringResources";

	/**
	 * This field is shared by every caller, so after updateLocale every later lookup uses the new
	 * locale.
	 */
	private static ResourceBundle __bundle = ResourceBundle.getBundle(RESOURCES);

	private ResProxy() {
	}

	public static void updateLocale(Locale locale) {
		__bundle = ResourceBundle.getBundle(RESOURCES, locale);
	}

	public static String getString(String id) {
		// ResourceBundle.getString throws MissingResourceException when the bundle has no entry
		// for the id.
		return __bundle.getString(id);
	}

	/**
	 * The pattern found under idPattern, filled with the arguments.
	 */
	public static String msgFormat(String idPattern, Object... arguments) {
		return MessageFormat.format(getString(idPattern), arguments);
	}
}
