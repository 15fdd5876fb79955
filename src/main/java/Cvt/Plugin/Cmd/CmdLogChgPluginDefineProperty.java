/*
 * Extends the generic property change so that storing a plug-in value also refreshes the
 * properties it defines. After the change, an update command is built, run at once and kept in
 * _internCmds.
 */
package Cvt.Plugin.Cmd;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;

/**
 * Sets a property of a logical tied to a plug-in: the chosen plug-in, or the plug-in's value.
 * A new value also gives the properties it defines their values (undone with it).
 */
public class CmdLogChgPluginDefineProperty extends CmdLogChgDataProperty {

	public CmdLogChgPluginDefineProperty(Document doc, Logical log, String key, Object newVal) {
		super(doc, log, key, newVal);
	}

	@Override
	public CmdLogChgPluginDefineProperty clone() {
		return new CmdLogChgPluginDefineProperty(_doc, _log, _key, _nVal);
	}

	@Override
	public void firstdo() {
		super.firstdo();
		// Changing the plug-in choice stores a String, and a change without effect stores nothing,
		// so neither one triggers an update.
		if (withoutEffect || !(_nVal instanceof PluginLogPropsValue)) {
			return;
		}
		PluginLogPropsValue value = (PluginLogPropsValue) _nVal;
		String pluginID = (String) value.getProperty(PluginLogProps.PROP_PLUGIN_ID);
		// The key must have the form "<plug-in id>.P"; with id "p1" and key "p1.P", the defined
		// property is "P".
		if (pluginID == null || !_key.startsWith(pluginID + ".")) {
			return;
		}
		String defined = LogicalDefinePlugin.getLogPropKeyDefined(pluginID, _key);
		String[] properties = {defined};
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin(pluginID);
		if (plugin instanceof LogicalDefinePlugin) {
			String[][] defines = ((LogicalDefinePlugin) plugin).getLogPropDefines(_log.getDataType());
			if (defines != null) {
				for (String[] define : defines) {
					// The first entry of each define array names its defined property. A matching
					// array replaces the one-property list, and the last match wins.
					if (define.length > 0 && define[0].equals(defined)) {
						properties = define;
					}
				}
			}
		}
		// a logical knowing what its plug-in values depend on (a SIL architecture) updates them itself
		Command cmd = _log instanceof WithPluginDefine ? ((WithPluginDefine) _log).updateFromPlugin(null)
			: value.updateValues(_log, null, defined, properties);
		if (cmd != null) {
			cmd.firstdo();
			_internCmds.add(cmd);
		}
	}
}
