/*
 * Gives a results table number formatting: each cell holding a number is drawn by a digits
 * renderer that calls back into formatValue with the model column, so percent columns and the
 * digits formater are applied in one place. setDigitsFormater and setPercentColumn change the
 * shared state and then rebuild the renderers, so new rules show at once.
 */
package Cvt.Util.Swing.table;

import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;

import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table of results: numbers are shown with a digits formater, percent columns with its
 * percent precision.
 */
public class CvtJXTableDigits extends CvtJXTable implements DigitsFormaterProvider {

	private DigitsFormater _df;
	/**
	 * Model column indexes, not view indexes, so hiding or moving columns does not change which
	 * ones are percents.
	 */
	private final Set<Integer> _percentCols = new HashSet<Integer>();

	public CvtJXTableDigits(DigitsFormater df) {
		super();
		_df = df;
	}

	public CvtJXTableDigits(TableModel model) {
		super(model);
	}

	@Override
	public DigitsFormater getFormater() {
		return _df;
	}

	public void setDigitsFormater(DigitsFormater df) {
		_df = df;
		updateRenderer();
	}

	/**
	 * @param cols model columns holding ratios shown as percents
	 */
	public void setPercentColumn(int[] cols) {
		_percentCols.clear();
		for (int col : cols)
			_percentCols.add(col);
		updateRenderer();
	}

	/**
	 * @param val number of a cell
	 * @param column model column of the cell
	 * @return the text of the number: a percent in a percent column, else by the formater
	 */
	public String formatValue(double val, int column) {
		if (_percentCols.contains(column))
			return DigitsFormater.getPercentDFPrecision().format(val * 100) + " %";
		// With no formater, as after the TableModel constructor, the plain Java text of the double
		// is shown.
		return _df == null ? String.valueOf(val) : _df.formatValue(val, false, false);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		TableCellRenderer rend = super.getColumnCellRenderer(col);
		Class<?> cls = getColumnClass(col);
		// A renderer already set for the column, or a check box or icon column, is kept; only
		// other columns get the digits renderer.
		if (rend != null || Boolean.class.equals(cls) || Icon.class.isAssignableFrom(cls))
			return rend;
		// The renderer gets this table as provider only while a formater is set. Its formatValue
		// receives a view column and converts it to the model column before the lookup, so a
		// percent column holding 0.125 is formatted from 12.5 and ends with " %".
		return new CvtDigitsTableCellRenderer((DigitsFormaterProvider) (_df == null ? null : this)) {
			@Override
			protected String formatValue(double val, int column) {
				return CvtJXTableDigits.this.formatValue(val, convertColumnIndexToModel(column));
			}
		};
	}
}
