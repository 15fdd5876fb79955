/*
 * Edits one column across several table rows at once. The constructor turns the view rows into
 * model rows. doCreate builds one field for each column that is editable in every one of those
 * rows. copyToCtrl shows the value the rows share, or an empty field when they differ.
 * copyFromCtrl converts every filled field before writing anything, then sets the value only in
 * cells that differ, so empty fields leave their columns alone.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

/**
 * Edits several rows of a table at once: one field by editable column, showing the rows' common
 * value; a field left empty leaves the column unchanged, a filled one sets it in every row.
 */
public class BoxEditMultiTable extends BoxDialogEX {
	private final CvtJXTable _table;
	/** Rows edited, as model indexes. */
	private final int[] _rows;
	/**
	 * When false, only the column selected in the table when the box is built gets a field.
	 */
	private final boolean _allCols;
	/**
	 * Model column index to its field, kept in insertion order so the loops visit columns in the
	 * order they appear on screen.
	 */
	private final Map<Integer, CvtJTextField> _ctrls = new LinkedHashMap<>();

	protected BoxEditMultiTable(Window parent, CvtJXTable table, int[] rows, boolean allCols) {
		super(parent);
		_table = table;
		// Stored as model indexes so later sorting or filtering of the view cannot shift which
		// rows are edited.
		_rows = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			_rows[i] = table.convertRowIndexToModel(rows[i]);
		}
		_allCols = allCols;
		setTitle(ResCvt.getString("DLG_MULTIEDIT"));
	}

	/**
	 * @param rows the rows edited (view indexes)
	 * @param allCols true for every column, false for the selected column only
	 */
	public static BoxEditMultiTable create(Window parent, CvtJXTable table, int[] rows, boolean allCols) {
		return new BoxEditMultiTable(parent, table, rows, allCols);
	}

	@Override
	protected void doCreate() {
		TableModel model = _table.getModel();
		CvtJPanel panel = new CvtJPanel();
		int y = 0;
		for (int viewCol = 0; viewCol < _table.getColumnCount(); viewCol++) {
			int col = _table.convertColumnIndexToModel(viewCol);
			// A column is skipped when a single-column edit targets another column, or when any
			// chosen row refuses edits in it.
			if ((!_allCols && viewCol != _table.getSelectedColumn()) || !isEditable(model, col)) {
				continue;
			}
			CvtJTextField ctrl = new CvtJTextField(20);
			_ctrls.put(col, ctrl);
			panel.add(new JLabel(model.getColumnName(col)), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
			panel.add(ctrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		}
		classicInit(new JScrollPane(panel));
	}

	/**
	 * True only when every row accepts edits in the column. With no rows it returns false, so no
	 * field is ever created, and copyToCtrl never reads _rows[0] on an empty array.
	 */
	private boolean isEditable(TableModel model, int col) {
		for (int row : _rows) {
			if (!model.isCellEditable(row, col)) {
				return false;
			}
		}
		return _rows.length > 0;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		TableModel model = _table.getModel();
		for (Map.Entry<Integer, CvtJTextField> entry : _ctrls.entrySet()) {
			// Starts from the first row's value and drops to null at the first row that differs.
			// For rows holding 3, 3 and 5 the field shows empty; for 3, 3 and 3 it shows "3". A
			// value that is null in every row also shows empty.
			Object common = model.getValueAt(_rows[0], entry.getKey());
			for (int row : _rows) {
				if (!Objects.equals(common, model.getValueAt(row, entry.getKey()))) {
					common = null;
				}
			}
			entry.getValue().setText(common == null ? "" : common.toString());
		}
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		TableModel model = _table.getModel();
		// All values are converted before any cell is written, so a bad entry in a later field
		// leaves the model fully unchanged.
		Map<Integer, Object> values = new LinkedHashMap<>();
		for (Map.Entry<Integer, CvtJTextField> entry : _ctrls.entrySet()) {
			String txt = entry.getValue().getText();
			if (!txt.isEmpty()) {
				try {
					values.put(entry.getKey(), CvtJXTable.convertStringToModelObject(txt, model.getColumnClass(entry.getKey())));
				}
				catch (GrifException e) {
					// The dialog stays open with this field as the faulty control.
					throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), entry.getValue());
				}
			}
		}
		for (Map.Entry<Integer, Object> value : values.entrySet()) {
			for (int row : _rows) {
				// Cells that already hold the value are not written, so they raise no model
				// change.
				if (!Objects.equals(value.getValue(), model.getValueAt(row, value.getKey()))) {
					model.setValueAt(value.getValue(), row, value.getKey());
				}
			}
		}
	}
}
