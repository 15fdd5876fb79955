/*
 * Adds to a logicals table one delegate column per property choice that a defining plug-in offers
 * for the table's data types. It records which delegate keys belong to which plug-in. The static
 * helpers answer the grouping questions from those records: a column gives a delegate key, the key
 * gives a plug-in id, and the id gives a plug-in name.
 */
package Cvt.Plugin.Table;

import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds to the logicals' tables the columns of the plug-ins' values, grouped by plug-in.
 */
public abstract class PluginModelDelegateUtils {

	/** A table showing the plug-ins' columns, one group of columns by plug-in id. */
	public static interface ModelTableLogWithPlugins extends ModelTableLogWithDelegateWithGroupedCol {
		/**
		 * Groups map a plug-in id to the delegate keys it added, in plug-in order.
		 */
		void setGroups(Map<String, List<String>> groups);

		Map<String, List<String>> getGroups();

		boolean isGrouped(int modelColIdx);

		String getGroupKey(int modelColIdx);

		String getGroupName(String groupKey);
	}

	/**
	 * Adds the columns of each plug-in defining properties of the table's logicals; the groups
	 * (plug-in id, keys of its delegates) are given to a ModelTableLogWithPlugins.
	 */
	public static void addPluginModels(ModelTableLogWithDelegates model) {
		Map<String, List<String>> groups = new LinkedHashMap<>();
		for (GRIFPlugin p : PluginManager.getInstance().getPlugins()) {
			if (!(p instanceof LogicalDefinePlugin)) {
				continue;
			}
			LogicalDefinePlugin plugin = (LogicalDefinePlugin) p;
			List<String> keys = new ArrayList<>();
			for (int type : model.getDataTypes()) {
				String[][] defines = plugin.manageLogical(type) ? plugin.getLogPropDefines(type) : null;
				if (defines == null) {
					continue;
				}
				for (String[] define : defines) {
					String choice = LogicalDefinePlugin.getLogPropKeyPluginChoice(type, define[0]);
					// Keys look like "<plug-in id>#<choice>". A choice met again under another
					// data type fails the contains test, so each key gets one delegate. A null
					// table model adds nothing.
					String key = plugin.getPluginID() + "#" + choice;
					ModelTableLogDelegate delegate = keys.contains(key) ? null : plugin.getTableModel(model, choice);
					if (delegate != null) {
						model.addDelegate(key, delegate);
						keys.add(key);
					}
				}
			}
			// A plug-in that added no column gets no group. The LinkedHashMap keeps plug-ins in
			// the manager's order.
			if (!keys.isEmpty()) {
				groups.put(plugin.getPluginID(), keys);
			}
		}
		// Rebuilding is needed only after addDelegate calls, and an empty map means none were
		// made.
		if (!groups.isEmpty()) {
			model.reconstructDeleguateTable();
		}
		// Groups are set even when empty, replacing any earlier grouping of the model.
		if (model instanceof ModelTableLogWithPlugins) {
			((ModelTableLogWithPlugins) model).setGroups(groups);
		}
	}

	public static boolean isGrouped(ModelTableLogWithPlugins model, int modelColIdx) {
		return getGroupKey(model, modelColIdx) != null;
	}

	/** @return the id of the plug-in showing the column, null for another column. */
	public static String getGroupKey(ModelTableLogWithPlugins model, int modelColIdx) {
		// The model must also be a ModelTableLogWithDelegates, or the cast throws. The group is
		// found by a linear search over each plug-in's keys.
		ModelTableLogWithDelegates table = (ModelTableLogWithDelegates) model;
		ModelTableLogDelegateInterface delegate = table.getDelegate(modelColIdx);
		String key = delegate == null ? null : table.getDelegateKey(delegate);
		if (key != null && model.getGroups() != null) {
			for (Map.Entry<String, List<String>> group : model.getGroups().entrySet()) {
				if (group.getValue().contains(key)) {
					return group.getKey();
				}
			}
		}
		return null;
	}

	/** @return the name of the plug-in of the group. */
	public static String getGroupName(ModelTableLogWithPlugins model, String groupKey) {
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin(groupKey);
		// An id the manager no longer knows is shown as the id itself.
		return plugin == null ? groupKey : plugin.getPluginName();
	}
}
