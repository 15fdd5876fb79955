/*
 * Contract every plug-in meets. PluginManager creates the subclass, compares its version and UUID
 * with the descriptor and asks isCompatible. It then calls loadConfigAndInit once before
 * registering the plug-in under getPluginID.
 */
package Cvt.Plugin.Plugins;

import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Util.Exception.GrifException;

import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

/**
 * A plug-in: loaded by the PluginManager from its folder, it adds actions, strings and icons to
 * the modules it is compatible with.
 */
public abstract class GRIFPlugin {

	/** @return whether the plug-in runs with this version (year) of the software and this module. */
	public abstract boolean isCompatible(int softYear, String moduleID);

	public abstract ResPlugin getResources();

	public abstract ResIconPlugin getIconResources();

	/**
	 * This id is the registry key and also the prefix of the logical properties that hold the
	 * plug-in's values.
	 */
	public abstract String getPluginID();

	public abstract String getPluginVersion();

	public abstract String getPluginName();

	public abstract Icon getIcon();

	/** @return the licence key id the plug-in needs, -1 for none. */
	public abstract int getHaspID();

	/** Refreshes the plug-in's displays (after a language change). */
	public abstract void refreshUI();

	public abstract List<GrifPluginAction> getActions();

	/** @return the UUID declared by the plug-in (see its descriptor), null for none. */
	public abstract String getSecretUUID();

	/**
	 * Called once the plug-in is loaded: loads its strings for the current language.
	 */
	public void loadConfigAndInit() throws GrifException {
		// Plug-ins without strings return null resources and skip this step. The language is the
		// JVM default; later changes arrive through PluginManager.updateLocale.
		if (getResources() != null) {
			getResources().updateLocale(Locale.getDefault());
		}
	}
}
