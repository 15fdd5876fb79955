/*
 * Icon resource provider with one shared instance that reads a single bundle named after its own
 * package.
 */
package Plugins.Beta61508.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of the beta factor plug-in, from one shared bundle.
 */
public class ResBetaPluginIcon extends ResIconPlugin {

	/** Name of the ResourceBundle: Plugins.Beta61508.Res.BetaPluginIconResources */
	public static final String RESOURCES = ResBetaPluginIcon.class.getPackage().getName() + ".BetaPluginIconResources";

	/**
	 * Created once when the class loads; getInstance returns it typed as the ResIconPlugin base.
	 */
	private static ResBetaPluginIcon __instance = new ResBetaPluginIcon();

	@Override
	protected List<String> getResourceBundles() {
		// A new list holding only this bundle's name is built on each call.
		List<String> ress = new ArrayList<String>();
		ress.add(RESOURCES);
		return ress;
	}

	public static final ResIconPlugin getInstance() {
		return __instance;
	}
}
