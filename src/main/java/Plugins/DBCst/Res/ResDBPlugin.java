/*
 * Resolves the texts of the database-of-constants plug-in through a single instance built when the
 * class loads. getResourceBundles names only RESOURCES, so getString and msgFormat, which just
 * forward to that instance, search that bundle. getInstance hands out the same instance.
 */
package Plugins.DBCst.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Strings of the plug-in of the databases of constants, from one shared bundle.
 */
public class ResDBPlugin extends ResPlugin {

	/** Name of the ResourceBundle: Plugins.DBCst.Res.DBPluginStringResources */
	public static final String RESOURCES = ResDBPlugin.class.getPackage().getName() + ".DBPluginStringResources";

	/** Built after RESOURCES, which it reads. */
	private static ResDBPlugin __instance = new ResDBPlugin();

	@Override
	protected List<String> getResourceBundles() {
		List<String> ress = new ArrayList<String>();
		ress.add(RESOURCES);
		return ress;
	}

	public static final ResPlugin getInstance() {
		return __instance;
	}

	/** @return the text of the key in the user's language */
	public static String getString(String key) {
		return __instance.getStringRes(key);
	}

	/** @return the pattern of idPattern filled with the arguments */
	public static String msgFormat(String idPattern, Object... arguments) {
		return __instance.msgFormatRes(idPattern, arguments);
	}
}
