/*
 * Edits several rows of a delegate model at once, with each delegate column shown as a row of two
 * cells: its name, and the value shared by the rows. A shared value is read from the first row and
 * a differing value shows as null. A value set is written to every row, and a cell can be edited
 * only if it is editable in every row. computeBackGroundColor marks cells that cannot be edited or
 * whose values differ.
 */
package Cvt.Util.Swing.table.multi;

import Cvt.Res.ResCvt;

import java.awt.Color;
import java.util.List;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Several rows of a table model edited at once, turned on their side: one row a column of the
 * model, with its name and the value shared by the rows (null when they differ). A value set is
 * set in every row.
 */
public class CvtJXTableModelMulti extends AbstractTableModel {

	/** background of a value that differs between the rows */
	public static final Color DIFFERENT_COLOR = new Color(255, 230, 200);
	/** background of a value that cannot be changed */
	public static final Color DISABLED_COLOR = new Color(238, 238, 238);

	private final TableModel _delegate;
	/**
	 * Model indexes of the edited rows; at least one is needed, since the first row is the
	 * reference.
	 */
	private final List<Integer> _modelRows;

	/**
	 * @param delegate model edited
	 * @param modelRows model indexes of the rows edited
	 */
	public CvtJXTableModelMulti(TableModel delegate, List<Integer> modelRows) {
		_delegate = delegate;
		_modelRows = modelRows;
	}

	public TableModel getDelegateModel() {
		return _delegate;
	}

	@Override
	public int getRowCount() {
		// Rows of this model are the delegate's columns.
		return _delegate.getColumnCount();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? ResCvt.getString("GLOBAL_PROPERTY") : ResCvt.getString("GLOBAL_VALUE");
	}

	/** @return true if the rows hold the same value in this column of the model */
	public boolean isSameValue(int delegateCol) {
		// Rows are compared with the first one by equals, so two nulls are the same. With values
		// 1, 1 and 2 the answer is false.
		Object first = _delegate.getValueAt(_modelRows.get(0), delegateCol);
		for (int row : _modelRows)
			if (!Objects.equals(first, _delegate.getValueAt(row, delegateCol)))
				return false;
		return true;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return _delegate.getColumnName(rowIndex);
		// Null when the rows differ, so the value cell starts empty instead of showing one row's
		// value.
		return isSameValue(rowIndex) ? _delegate.getValueAt(_modelRows.get(0), rowIndex) : null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return false;
		// A single row that cannot be edited locks the property for all.
		for (int row : _modelRows)
			if (!_delegate.isCellEditable(row, rowIndex))
				return false;
		return true;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		for (int row : _modelRows)
			_delegate.setValueAt(value, row, rowIndex);
		// One property row changed here, whatever column the call names.
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	/**
	 * @return background of a cell: disabled, differing or plain
	 */
	public Color computeBackGroundColor(int modelRow, int modelCol) {
		// modelRow is a property row; editability is judged on the value column. Rows holding 1, 1
		// and 2 that can all be edited get DIFFERENT_COLOR.
		if (!isCellEditable(modelRow, 1))
			return DISABLED_COLOR;
		if (!isSameValue(modelRow))
			return DIFFERENT_COLOR;
		return Color.WHITE;
	}
}
