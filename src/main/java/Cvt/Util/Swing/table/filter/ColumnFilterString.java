/*
 * Matches cell text with case ignored, using the table's own text for the value. For example,
 * "Pressure" is kept by CONTAINS "RESS" but not by EQUALS "RESS".
 */
package Cvt.Util.Swing.table.filter;

import Cvt.Util.Swing.table.CvtJXTable;

import javax.swing.table.TableModel;

/**
 * Keeps the rows whose cell text contains (CONTAINS) or is (EQUALS) a text, case ignored.
 */
public class ColumnFilterString extends AbstractColumnFilter {

	public static final int CONTAINS = 0;
	public static final int EQUALS = 5;

	private final int _mode;
	private final String _value;

	public ColumnFilterString(TableModel model, int column, int mode, String value) {
		super(model, column);
		_mode = mode;
		// Lowered once here; value must not be null.
		_value = value.toLowerCase();
	}

	@Override
	protected boolean matchValue(Object value) {
		String txt = CvtJXTable.convertModelObjectToString(value, true).toLowerCase();
		// Any mode other than EQUALS, not only CONTAINS, acts as a substring test.
		return _mode == EQUALS ? txt.equals(_value) : txt.contains(_value);
	}
}
