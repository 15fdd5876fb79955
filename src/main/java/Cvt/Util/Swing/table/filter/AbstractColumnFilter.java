/*
 * Filters rows on one column: matchFilter reads the model cell at the given row and the current
 * column, and matchValue, supplied by subclasses, decides whether the row stays.
 */
package Cvt.Util.Swing.table.filter;

import Util.FilterComposite;

import javax.swing.table.TableModel;

/**
 * Row filter on the values of one column of a table model: matchFilter gets the model row
 * index.
 */
public abstract class AbstractColumnFilter extends FilterComposite {

	protected final TableModel _model;
	/**
	 * A negative column means no column chosen yet.
	 */
	protected int _column;

	protected AbstractColumnFilter(TableModel model, int column) {
		_model = model;
		_column = column;
	}

	public int getColumn() {
		return _column;
	}

	public void setColumn(int column) {
		_column = column;
	}

	/**
	 * @param value value of the cell
	 * @return true if the row is kept
	 */
	protected abstract boolean matchValue(Object value);

	@Override
	public boolean isUseFull() {
		// The filter is used only once a column is set.
		return _column >= 0;
	}

	@Override
	public boolean matchFilter(Object rowIdx) {
		// rowIdx must be an Integer model row index; view indexes would read the wrong cell.
		return matchValue(_model.getValueAt((Integer) rowIdx, _column));
	}
}
