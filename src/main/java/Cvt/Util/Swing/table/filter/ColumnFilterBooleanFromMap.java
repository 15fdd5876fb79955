/*
 * Keeps a row only when its cell is a map holding true under the key, as a Boolean or as a
 * CvtBool.
 */
package Cvt.Util.Swing.table.filter;

import Util.Bean.CvtBool;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Keeps the rows whose cell, a map of properties, holds true (Boolean or CvtBool) under a key.
 */
public class ColumnFilterBooleanFromMap extends AbstractColumnFilter {

	private final String _key;

	/**
	 * @param model table model
	 * @param key key of the boolean in the map of the cells; the column is set with setColumn
	 */
	public ColumnFilterBooleanFromMap(TableModel model, String key) {
		// Column -1 leaves the filter unused until setColumn chooses the column.
		super(model, -1);
		_key = key;
	}

	@Override
	protected boolean matchValue(Object value) {
		if (!(value instanceof Map))
			return false;
		Object v = ((Map<?, ?>) value).get(_key);
		// A missing key, a false value or any other type drops the row.
		return Boolean.TRUE.equals(v) || (v instanceof CvtBool && ((CvtBool) v).Bool());
	}
}
