/*
 * Base for plug-ins whose value is edited in their own dialog. The action from getDefineAction
 * opens getDefinePanel on the logical's current value. When the dialog is validated, it runs and
 * records the command from getDefineActionCmd, which stores the new value under "<id>.P" through
 * CmdLogChgPluginDefineProperty.
 */
package Cvt.Plugin.Plugins;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A plug-in defining properties of logicals whose value is chosen in the plug-in's own panel: it
 * has no icon, licence key or UUID, no actions in the tables and no columns by default; its
 * actions are named from its strings.
 */
public abstract class PanelLogicalDefinePlugin extends LogicalDefinePlugin {
	/**
	 * Serves both as the registry key and as the prefix of the value keys this class reads and
	 * writes.
	 */
	private final String _pluginID;
	private final String _version;

	protected PanelLogicalDefinePlugin(String pluginID, String version) {
		_pluginID = pluginID;
		_version = version;
	}

	/** @return the panel editing the value of the logical, holding the value (the logical's property) */
	protected abstract IPluginLogPropsValueEditPanel getDefinePanel(Logical log, Object value);

	@Override
	public ResIconPlugin getIconResources() {
		return null;
	}

	@Override
	public String getPluginID() {
		return _pluginID;
	}

	@Override
	public String getPluginVersion() {
		return _version;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public int getHaspID() {
		return -1;
	}

	@Override
	public void refreshUI() {
	}

	@Override
	public String getSecretUUID() {
		return null;
	}

	/** @return the action (named by the key) editing the property in the panel of getDefinePanel */
	protected GrifPluginDefineAction getDefineAction(String key, Logical log, String propName) {
		return new GrifPluginDefineAction(key, null, log, propName) {
			@Override
			public void refreshUI() {
				// Resources must be non-null here, since the name comes from the plug-in's strings
				// by the action key.
				putValue(NAME, getResources().getStringRes(_key));
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// The current value may be null or of any type; getDefinePanel receives it as it
				// is.
				Object value = _log.getProperty(getLogPropKeyPlugin(_log.getDataType(), _pluginID, _propName));
				IPluginLogPropsValueEditPanel panel = getDefinePanel(_log, value);
				// Cancelling the dialog leaves the logical unchanged and records nothing.
				if (!new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), panel).DoModal())
					return;
				Command cmd = getDefineActionCmd(_log, _propName, panel.getValue());
				// The command runs before it goes to the undo list of the logical's document, so
				// undo finds it already applied.
				cmd.firstdo();
				_log.getDoc().addCommandUndo(cmd);
			}
		};
	}

	/** The value is chosen in the panel of getPanelEditLogPropsValue. */
	@Override
	public Command getDefineActionCmd(Logical log, String propName) {
		return null;
	}

	@Override
	public Command getDefineActionCmd(Logical log, String propName, Object nVal) {
		// Example: id "p1" and property "P" give the key "p1.P" for any type; the command then
		// also updates the properties that P defines.
		return new CmdLogChgPluginDefineProperty(log.getDoc(), log, getLogPropKeyPlugin(log.getDataType(), _pluginID, propName), nVal);
	}

	@Override
	public String[][] getLogPropDefines(int dataType) {
		// A type missing from the define map gives null, which isDefining treats as defining
		// nothing.
		return getLogPropDefines().get(dataType);
	}

	@Override
	public List<GrifPluginAction> getTableCtxActions(CvtJXTableLog table) {
		// A new empty list on each call, so callers can add to it without affecting other tables.
		return new ArrayList<GrifPluginAction>();
	}

	@Override
	public List<GrifPluginAction> getTableToolBarActions(PanelEditLog panelEdit) {
		return new ArrayList<GrifPluginAction>();
	}

	@Override
	public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model) {
		return null;
	}

	@Override
	public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model, String propKeyPluginChoice) {
		return null;
	}

	@Override
	public boolean hideInPluginChoice() {
		return false;
	}

	/** An action of the plug-in, named from its strings (the key, its tool tip the key_TOOLTIP). */
	protected abstract class PluginAction extends GrifPluginAction {
		protected PluginAction(String key) {
			super(key, null);
		}

		@Override
		public void refreshUI() {
			// Both texts come from the plug-in's strings, so refreshing after updateLocale renames
			// the action in the new language.
			putValue(NAME, getResources().getStringRes(_key));
			putValue(SHORT_DESCRIPTION, getResources().getStringRes(_key + "_TOOLTIP"));
		}
	}
}
