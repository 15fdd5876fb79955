/*
 * Lays out a panel on a grid: subclasses set the table, add their components from row _y, then
 * call doCreate, which adds the row count label on the next row and listens to the model.
 * refreshUI keeps the label text current. The dialog calls copyFromCtrl, onClosing and onCancel to
 * end any cell edit before values are read or dropped.
 */
package Cvt.Util.Swing.table;

import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.table.TableModel;

/**
 * Dialog panel built around a table, with the number of rows shown under it. Subclasses set the
 * table, add their components at row _y and then call doCreate.
 */
public class CvtJXTablePanel extends CvtJPanelWithTitleAndIcon implements IBoxDialogEXPanel {

	/** next free row of the layout */
	protected int _y = 0;
	private CvtJXTable _table;
	private JLabel _info;

	public CvtJXTablePanel() {
		super(new GridBagLayout());
	}

	public CvtJXTable getTable() {
		return _table;
	}

	public void setTable(CvtJXTable table) {
		_table = table;
	}

	public TableModel getModel() {
		return _table.getModel();
	}

	/** with the number of rows under the table */
	protected boolean withInfoBottom() {
		return true;
	}

	/**
	 * Listens to the table to update the number of rows.
	 */
	protected void setTableListener() {
		// Each model event, such as rows added, removed or filtered, refreshes the label. The
		// listener is added once, in doCreate, to the model present at that time.
		_table.getModel().addTableModelListener(e -> refreshUI());
	}

	@Override
	public void doCreate() {
		if (withInfoBottom()) {
			_info = new JLabel();
			// Takes the current _y and moves it on, so components added after doCreate go below
			// the label.
			add(_info, new GBC(0, _y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
			setTableListener();
		}
		refreshUI();
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		// refreshUI can run before doCreate creates the label or before a table is set; then only
		// the parent work is done.
		if (_info != null && _table != null)
			_info.setText(ResCvt.msgFormat("DLG_TABLE_ROWS_COUNT", _table.getRowCount()));
	}

	@Override
	public void copyToCtrl() {
		refreshUI();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// Commits the value being typed into the model, so it is part of what the dialog reads.
		_table.fireEditingStopped();
	}

	@Override
	public void onClosing() {
		_table.fireEditingStopped();
	}

	@Override
	public void onCancel() {
		// Discards the edit in progress; the editor exists only while a cell is being edited.
		if (_table.isEditing())
			_table.getCellEditor().cancelCellEditing();
	}

	@Override
	public String getTitle() {
		return _keyTitle == null ? null : ResCvt.getString(_keyTitle);
	}

	@Override
	public String getJavaHelpID() {
		return null;
	}
}
