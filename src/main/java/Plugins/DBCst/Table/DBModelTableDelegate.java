/*
 * Adds three columns for the database plug-in to a ModelTableLogWithDelegates, reading each row's
 * Logical through two properties. The choice key holds the plug-in id when this plug-in gives the
 * value. The plug-in key, derived from the choice key, holds DBLogProps naming the database and
 * record. Edits never change the Logical directly: getModificationCommand returns a
 * CmdLogChgPluginDefineProperty for the caller to run, and the record column is edited through a
 * PluginValueEditor that shows a DBRecordsPanel.
 */
package Plugins.DBCst.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Table.PluginValueEditor;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Plugins.DBCst.Box.DBRecordsPanel;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Res.ResDBPlugin;

import javax.swing.table.TableCellEditor;

/**
 * The columns of the database plug-in in a table of constants: the database, whether the
 * database gives the value, and the record giving it (chosen among the records of the databases).
 */
public class DBModelTableDelegate extends ModelTableLogDelegate {
	private static final int IDX_DATABASE = 0;
	private static final int IDX_USED = 1;
	private static final int IDX_RECORD = 2;

	private final String _propKeyPluginChoice;
	private final String _propKeyPlugin;

	public DBModelTableDelegate(ModelTableLogWithDelegates model, String propKeyPluginChoice) {
		super(model);
		_propKeyPluginChoice = propKeyPluginChoice;
		// The plug-in key is built once from the plug-in id and the choice key, so every column
		// reads the same property for the delegate's lifetime.
		_propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(DBPlugin.PLUGIN_ID, propKeyPluginChoice);
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		return ResDBPlugin.getString(column == IDX_DATABASE ? "DB_PLUGIN_DATABASE" : column == IDX_USED ? "DB_PLUGIN_USED" : "DB_PLUGIN_RECORD");
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == IDX_USED ? Boolean.class : String.class;
	}

	private boolean isUsed(Logical log) {
		return DBPlugin.PLUGIN_ID.equals(log.getProperty(_propKeyPluginChoice));
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		if (columnIndex == IDX_USED)
			return isUsed(log);
		// The database and record columns stay null until the Logical holds a DBLogProps, whatever
		// the used flag says.
		Object value = log.getProperty(_propKeyPlugin);
		if (!(value instanceof DBLogProps))
			return null;
		return ((DBLogProps) value).getProperty(columnIndex == IDX_DATABASE ? DBLogProps.PROP_DATABASE : DBLogProps.PROP_RECORD);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The record can be chosen only while this plug-in is the one chosen. The database column
		// is never edited directly; it changes with the DBLogProps set through the record column.
		return columnIndex == IDX_USED || (columnIndex == IDX_RECORD && isUsed(getLogical(rowIndex)));
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		if (c == IDX_USED)
			return new CmdLogChgPluginDefineProperty(log.getDoc(), log, _propKeyPluginChoice, Boolean.TRUE.equals(item) ? DBPlugin.PLUGIN_ID : "");
		if (c == IDX_RECORD && item instanceof DBLogProps)
			return new CmdLogChgPluginDefineProperty(log.getDoc(), log, _propKeyPlugin, item);
		// Any other column, or a record value that is not a DBLogProps, gives no command.
		return null;
	}

	/** Chooses the record in the box of the records. */
	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		return column != IDX_RECORD ? null : new PluginValueEditor(this, _propKeyPlugin, DBRecordsPanel::new,
				(props, logical) -> props instanceof DBLogProps ? (DBLogProps) props : null);
	}
}
