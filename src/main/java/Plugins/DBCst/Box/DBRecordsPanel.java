/*
 * Lists every record of every loaded database in a single-selection table and turns the selected
 * row into a DBLogProps. copyToCtrl refreshes the list from DBPlugin and preselects the record of
 * the current value, and copyFromCtrl requires a selected row. Row indexes are converted between
 * view and model both ways, because a view row can differ from its model row.
 */
package Plugins.DBCst.Box;

import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.AbstractBDDRecordsTableModel;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The records of the databases loaded, to choose the one giving the value of a constant.
 */
public class DBRecordsPanel extends PluginLogPropsValueEditPanel {
	/**
	 * The backing list of the anonymous model; it is refilled in place so the model keeps reading
	 * the same list.
	 */
	private final List<BDDRecord> _records = new ArrayList<BDDRecord>();
	private final AbstractBDDRecordsTableModel _model = new AbstractBDDRecordsTableModel() {
		@Override
		protected BDDRecord getRecord(int rowIndex) {
			return _records.get(rowIndex);
		}

		@Override
		public int getRowCount() {
			return _records.size();
		}
	};
	private CvtJXTable _table;
	private DBLogProps _value;

	@Override
	public void setValue(PluginLogPropsValue value) {
		_value = (DBLogProps) value;
	}

	@Override
	public DBLogProps getValue() {
		return _value;
	}

	@Override
	public String getTitle() {
		return ResDBPlugin.getString("DB_PLUGIN_RECORDS_TITLE");
	}

	@Override
	public void doCreate() {
		_table = new CvtJXTable(_model);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.setPreferredScrollableViewportSize(new Dimension(700, 300));
		add(new JScrollPane(_table), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
	}

	@Override
	public void copyToCtrl() {
		_records.clear();
		_records.addAll(DBPlugin.getInstance().getRecords());
		_model.fireTableDataChanged();
		BDDRecord current = _value == null ? null : _value.getBDDRecord();
		// BDDRecord does not override equals, so this matches by identity. getBDDRecord looks up
		// the same loaded maps that getRecords lists, so a found record is matched. A null or
		// missing record gives -1, and then nothing is selected.
		int row = _records.indexOf(current);
		if (row >= 0) {
			int viewRow = _table.convertRowIndexToView(row);
			_table.setRowSelectionInterval(viewRow, viewRow);
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		int viewRow = _table.getSelectedRow();
		if (viewRow < 0)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _table);
		// A new DBLogProps naming only the record's database and name, replacing any earlier
		// value.
		_value = new DBLogProps(_records.get(_table.convertRowIndexToModel(viewRow)));
	}
}
