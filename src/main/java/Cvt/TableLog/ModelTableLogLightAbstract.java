/*
 * Shows a private copy of a list of logicals. Every row and column query goes through the two
 * abstract methods, which are called on each query, with no document or listener involved.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of a list of logicals, not bound to a document: the subclass gives the
 * columns and the values of a row.
 */
public abstract class ModelTableLogLightAbstract extends AbstractTableModel implements TableModelWithLogical {

	/**
	 * Replaced by a copy in setLogicals, so later changes to the caller's list don't reach the
	 * rows.
	 */
	private List<Logical> _logicals = new ArrayList<Logical>();

	/** titles of the columns */
	protected abstract Object[] getColumnIdentifiers();

	/** values of the row of a logical, in column order */
	protected abstract Object[] getRowValues(Logical log);

	public void setLogicals(List<Logical> logs) {
		_logicals = new ArrayList<Logical>(logs);
		fireTableDataChanged();
	}

	/** @return a copy of the listed logicals */
	public ArrayList<Logical> getLogicals() {
		return new ArrayList<Logical>(_logicals);
	}

	@Override
	public Logical getLogical(int row) {
		// Unlike the document-bound model, a bad row throws IndexOutOfBoundsException.
		return _logicals.get(row);
	}

	@Override
	public int indexOf(Logical log) {
		return _logicals.indexOf(log);
	}

	@Override
	public int getRowCount() {
		return _logicals.size();
	}

	@Override
	public int getColumnCount() {
		// getColumnIdentifiers is called on every query, so it must return the same length each
		// time.
		return getColumnIdentifiers().length;
	}

	@Override
	public String getColumnName(int column) {
		return String.valueOf(getColumnIdentifiers()[column]);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The whole row array is built again for each cell read.
		return getRowValues(_logicals.get(rowIndex))[columnIndex];
	}
}
