/*
 * Adds two columns for the beta factor plug-in to a table of logicals. The first is a Boolean that
 * turns the plug-in on or off for a logical by writing PLUGIN_ID, or an empty string, into the
 * choice property. The second shows the display text of the stored BetaLogProps. Cells are read
 * through getValueAt, and edits come back as commands from getModificationCommand. The value
 * column can be edited only while the plug-in is chosen, and its editor is a PluginValueEditor
 * wrapped around PanelEditTableBetaEnum.
 */
package Plugins.Beta61508.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Table.PluginValueEditor;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.BetaPlugin;
import Plugins.Beta61508.Res.ResBetaPlugin;

import javax.swing.table.TableCellEditor;

/**
 * The columns of the beta factor plug-in in a table of logicals: whether the table of IEC
 * 61508-6 gives the property, and its result (score and architecture), edited in the table.
 */
public class BetaModelTableDelegate extends ModelTableLogDelegate {
	/**
	 * Only IDX_USED is tested in the name, class and value methods, so any other index is treated
	 * as the value column there.
	 */
	private static final int IDX_USED = 0;
	private static final int IDX_VALUE = 1;

	/**
	 * Key of the logical property naming the plug-in that defines the value; this plug-in is
	 * active only when it holds PLUGIN_ID.
	 */
	private final String _propKeyPluginChoice;
	/**
	 * Derived from the choice key and PLUGIN_ID: the key under which the plug-in's own
	 * BetaLogProps is stored.
	 */
	private final String _propKeyPlugin;

	public BetaModelTableDelegate(ModelTableLogWithDelegates model, String propKeyPluginChoice) {
		super(model);
		_propKeyPluginChoice = propKeyPluginChoice;
		_propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(BetaPlugin.PLUGIN_ID, propKeyPluginChoice);
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return ResBetaPlugin.getString(column == IDX_USED ? "BETA_PLUGIN_USED" : "BETA_PLUGIN_VALUE");
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == IDX_USED ? Boolean.class : String.class;
	}

	private boolean isUsed(Logical log) {
		return BetaPlugin.PLUGIN_ID.equals(log.getProperty(_propKeyPluginChoice));
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		if (columnIndex == IDX_USED)
			return isUsed(log);
		// Anything other than a BetaLogProps, null included, shows as an empty cell; with no
		// document, null options are passed.
		Object value = log.getProperty(_propKeyPlugin);
		Document doc = getDoc();
		return value instanceof BetaLogProps ? ((BetaLogProps) value).getUserDisplayInformation(doc == null ? null : doc.getDocOptions(), doc) : null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The used column is always editable, but the value column only once the plug-in is
		// chosen, so no value can be entered for a logical that does not use it.
		return columnIndex == IDX_USED || isUsed(getLogical(rowIndex));
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		if (c == IDX_USED)
			return new CmdLogChgPluginDefineProperty(log.getDoc(), log, _propKeyPluginChoice, Boolean.TRUE.equals(item) ? BetaPlugin.PLUGIN_ID : "");
		// An edited value that is not a BetaLogProps yields no command.
		return item instanceof BetaLogProps ? new CmdLogChgPluginDefineProperty(log.getDoc(), log, _propKeyPlugin, item) : null;
	}

	/** Edits the table of the logical (a copy, or the plug-in's default) in a box. */
	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		// The starting value is the stored props or, when none is stored, the plug-in's default
		// for the logical's data type, with clone called on either.
		return column != IDX_VALUE ? null : new PluginValueEditor(this, _propKeyPlugin, () -> new PanelEditTableBetaEnum(false),
				(props, logical) -> props instanceof BetaLogProps ? ((BetaLogProps) props).clone()
						: LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(logical.getDataType(), BetaPlugin.PLUGIN_ID).clone());
	}
}
