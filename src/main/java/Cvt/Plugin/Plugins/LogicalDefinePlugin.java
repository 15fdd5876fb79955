/*
 * Plug-in that supplies values for properties of logicals, with static helpers that build and
 * reverse the keys linking a logical to the plug-in. Subclasses say which types and properties
 * they define through define arrays, where the first entry is the defined property. They also
 * provide the table columns, actions, edit panel, default value and XML reading for their values.
 */
package Cvt.Plugin.Plugins;

import Cvt.Cmd.Command;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A plug-in that defines the value of properties of logicals. For a defined property P of a
 * logical, the property "plugin.P" holds the id of the chosen plug-in, and "&lt;plugin id&gt;.P"
 * that plug-in's value (a PluginLogPropsValue).
 */
public abstract class LogicalDefinePlugin extends GRIFPlugin {
	/**
	 * Prefix of every choice key. getLogPropKeyPlugin strips exactly its length, so the choice
	 * keys passed there must start with it.
	 */
	private static final String PREFIX_CHOICE = "plugin.";

	public abstract GrifPluginDefineAction getDefineAction(Logical log, String propName);

	/** @return the command defining the property, null when the plug-in edits it in a panel. */
	public abstract Command getDefineActionCmd(Logical log, String propName);

	public abstract Command getDefineActionCmd(Logical log, String propName, Object nVal);

	/** @return whether the plug-in defines properties of logicals of the type. */
	public abstract boolean manageLogical(int type);

	/** @return the properties defined for the type (one array of keys by define), null if none. */
	public abstract String[][] getLogPropDefines(int dataType);

	/**
	 * Maps each data type to its define arrays; PanelLogicalDefinePlugin answers
	 * getLogPropDefines(int) from it.
	 */
	protected abstract Map<Integer, String[][]> getLogPropDefines();

	public abstract List<GrifPluginAction> getTableCtxActions(CvtJXTableLog table);

	public abstract List<GrifPluginAction> getTableToolBarActions(PanelEditLog panelEdit);

	public abstract ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model);

	/** @return the columns showing the plug-in's values in a table, null for none. */
	public abstract ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model, String propKeyPluginChoice);

	/** @return true to leave the plug-in out of the choices offered to the user. */
	public abstract boolean hideInPluginChoice();

	public abstract PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper) throws SAXParseException;

	/** @return the value a logical of the type has before the user defines it. */
	public abstract PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType);

	/** @return the panel editing the plug-in's value, null for none. */
	public abstract IPluginLogPropsValueEditPanel getPanelEditLogPropsValue();

	/** @return whether the plug-in defines the property for the type. */
	public boolean isDefining(int dataType, String propKeyDefined) {
		String[][] defines = getLogPropDefines(dataType);
		if (defines != null) {
			for (String[] define : defines) {
				// Only the first entry of each define array is compared; an empty array or null
				// defines never match.
				if (define.length > 0 && define[0].equals(propKeyDefined)) {
					return true;
				}
			}
		}
		return false;
	}

	/** @return the key of the property holding the id of the plug-in chosen for the defined property. */
	public static String getLogPropKeyPluginChoice(int dataType, String propKeyDefined) {
		// The data type plays no part: property "P" gives "plugin.P" for every type.
		return PREFIX_CHOICE + propKeyDefined;
	}

	/** @return the key of the property holding the plug-in's value. */
	public static String getLogPropKeyPlugin(String pluginID, String propKeyPluginChoice) {
		// Example: id "p1" and choice key "plugin.P" give "p1.P", with the prefix's seven
		// characters replaced by the id and a dot.
		return pluginID + "." + propKeyPluginChoice.substring(PREFIX_CHOICE.length());
	}

	/** @return the key of the property holding the plug-in's value for the defined property. */
	public static String getLogPropKeyPlugin(int dataType, String pluginID, String propKeyDefined) {
		return getLogPropKeyPlugin(pluginID, getLogPropKeyPluginChoice(dataType, propKeyDefined));
	}

	/** @return the defined property of the plug-in's value property. */
	public static String getLogPropKeyDefined(String pluginID, String propKeyPlugin) {
		// Drops the id and its dot: id "p1" and "p1.P" give "P". The key has to start with that id
		// and a dot for the result to be a property name.
		return propKeyPlugin.substring(pluginID.length() + 1);
	}

	/** @return whether the logical's property is given by a plug-in's value. */
	public static boolean isUsedByPlugin(Logical log, String propKeyDefined) {
		String choiceKey = getLogPropKeyPluginChoice(log.getDataType(), propKeyDefined);
		String pluginID = (String) log.getProperty(choiceKey);
		// No chosen plug-in, whether null or empty, means the property is not given by a plug-in.
		if (pluginID == null || pluginID.isEmpty()) {
			return false;
		}
		Object value = log.getProperty(getLogPropKeyPlugin(pluginID, choiceKey));
		// Even when a value is present, its own isUsed decides whether it applies to the property.
		return value instanceof PluginLogPropsValue && ((PluginLogPropsValue) value).isUsed(log, propKeyDefined);
	}

	/** @return the default value of the plug-in for the type, null when the plug-in is not loaded. */
	public static PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType, String pluginID) {
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin(pluginID);
		// Goes through the manager's registry, so the first use loads the plug-ins. Unknown ids
		// and plug-ins of another kind give null.
		return plugin instanceof LogicalDefinePlugin ? ((LogicalDefinePlugin) plugin).getPluginLogPropsDefaultValueStatic(dataType) : null;
	}
}
