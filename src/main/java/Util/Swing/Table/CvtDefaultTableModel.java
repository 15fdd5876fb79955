/*
 * Stores the rows as lists of values and the column names as a list whose size is the column
 * count. A row may be shorter than that count, and its missing cells read as null. Every change
 * fires the matching AbstractTableModel event: a cell update, an inserted row, a structure change
 * when the columns change, or a data change for removals, clears and sorts.
 */
package Util.Swing.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model holding its rows as lists of values. Columns have a name (null when none is set);
 * the column count is the largest of the columns named and the rows' widths. A row may also hold
 * one object standing for the whole row (getRowValue), that subclasses read the cells from.
 */
public class CvtDefaultTableModel extends AbstractTableModel
{
	/**
	 * Each row is a list owned by this model, separate from the caller's lists, so it can grow.
	 */
	private final List<List<Object>> _rows = new ArrayList<>();
	/**
	 * An entry is null for an unnamed column.
	 */
	private final List<Object> _columnNames = new ArrayList<>();

	public CvtDefaultTableModel()
	{
	}

	/**
	 * A table of rowCount rows and columnCount columns, all empty.
	 */
	public CvtDefaultTableModel(int rowCount, int columnCount)
	{
		ensureColumnCount(columnCount);
		for (int i = 0; i < rowCount; i++)
		{
			// Each row gets its own list filled with nulls, so setting a cell affects only that
			// row.
			_rows.add(new ArrayList<>(Collections.nCopies(columnCount, null)));
		}
	}

	/**
	 * @param columnNames the names of the columns, null for none
	 */
	public CvtDefaultTableModel(List<List<Object>> rows, List<Object> columnNames)
	{
		if (columnNames != null)
		{
			_columnNames.addAll(columnNames);
		}
		for (List<Object> row : rows)
		{
			// This copies each row and widens the column count to the widest row.
			addRowList(row);
		}
	}

	/**
	 * A copy of the names and values of the model.
	 */
	public CvtDefaultTableModel(TableModel model)
	{
		// Values are copied by reference and no event is fired, because the model has no listeners
		// yet.
		for (int col = 0; col < model.getColumnCount(); col++)
		{
			_columnNames.add(model.getColumnName(col));
		}
		for (int row = 0; row < model.getRowCount(); row++)
		{
			List<Object> values = new ArrayList<>();
			for (int col = 0; col < model.getColumnCount(); col++)
			{
				values.add(model.getValueAt(row, col));
			}
			_rows.add(values);
		}
	}

	/**
	 * A row of columnCount cells, each holding the row value.
	 */
	public static List<Object> makeNewRow(Object rowValue, int columnCount)
	{
		// The same object fills every cell, so getRowValue and each column read the one row
		// object.
		return new ArrayList<>(Collections.nCopies(columnCount, rowValue));
	}

	private void ensureColumnCount(int count)
	{
		while (_columnNames.size() < count)
		{
			_columnNames.add(null);
		}
	}

	private void addRowList(List<Object> row)
	{
		// The row is copied, so a fixed-size list such as one from Arrays.asList can still grow in
		// setValueAt.
		_rows.add(new ArrayList<>(row));
		ensureColumnCount(row.size());
	}

	@Override
	public int getRowCount()
	{
		return _rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return _columnNames.size();
	}

	@Override
	public String getColumnName(int column)
	{
		// A column beyond the list, or one never named, reads as null.
		Object name = column < _columnNames.size() ? _columnNames.get(column) : null;
		return name == null ? null : name.toString();
	}

	/**
	 * Tooltip of a column header, none by default.
	 */
	public String getHeaderToolTip(int column)
	{
		return null;
	}

	/**
	 * Cells are editable unless a subclass says otherwise.
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		List<Object> values = _rows.get(row);
		// A cell past the end of a short row reads as null.
		return column < values.size() ? values.get(column) : null;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		List<Object> values = _rows.get(row);
		// A short row is padded with nulls up to the column being set.
		while (values.size() <= column)
		{
			values.add(null);
		}
		values.set(column, value);
		ensureColumnCount(column + 1);
		fireTableCellUpdated(row, column);
	}

	/**
	 * The object standing for the row: its first cell.
	 */
	public Object getRowValue(int row)
	{
		List<Object> values = _rows.get(row);
		return values.isEmpty() ? null : values.get(0);
	}

	public void addRow(List<Object> row)
	{
		// The count is taken before adding so fireRowInserted can tell whether the row widened the
		// table. For example, a 3-cell row added to a 2-column table fires a structure change.
		int columnCount = getColumnCount();
		addRowList(row);
		fireRowInserted(columnCount);
	}

	/**
	 * Adds a row holding these values, in this order.
	 */
	public void addRow(Object... values)
	{
		addRow(Arrays.asList(values));
	}

	private void fireRowInserted(int oldColumnCount)
	{
		if (getColumnCount() != oldColumnCount)
		{
			fireTableStructureChanged();
		}
		else
		{
			// The added row is always last.
			fireTableRowsInserted(_rows.size() - 1, _rows.size() - 1);
		}
	}

	/**
	 * Adds a column at the end.
	 * @param values the values of the column from the first row (rows are added if needed), null
	 *            for an empty column
	 */
	public void addColumn(String name, List<Object> values)
	{
		setColumn(getColumnCount(), name, values);
	}

	/**
	 * Names a column, the table growing to have it.
	 * @param values the values of the column from the first row (rows are added if needed), null
	 *            to keep its values
	 */
	public void setColumn(int column, String name, List<Object> values)
	{
		// A column index past the end adds unnamed columns up to it.
		ensureColumnCount(column + 1);
		_columnNames.set(column, name);
		if (values != null)
		{
			for (int row = 0; row < values.size(); row++)
			{
				// Rows are added as needed; 3 values on a 2-row table create a third row, and its
				// earlier cells stay null.
				if (row == _rows.size())
				{
					_rows.add(new ArrayList<>());
				}
				List<Object> rowValues = _rows.get(row);
				while (rowValues.size() <= column)
				{
					rowValues.add(null);
				}
				rowValues.set(column, values.get(row));
			}
		}
		fireTableStructureChanged();
	}

	/**
	 * Removes the rows of these model indexes.
	 */
	public void removeRows(int[] rows)
	{
		// The array is cloned so the caller's array keeps its order. Removing from the highest
		// index down keeps the lower indexes valid; {1, 3} removes row 3, then row 1.
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--)
		{
			// An int argument calls List.remove(int), which removes by index, not by value.
			_rows.remove(sorted[i]);
		}
		fireTableDataChanged();
	}

	public void clearRows()
	{
		_rows.clear();
		fireTableDataChanged();
	}

	/**
	 * Sorts the rows, each given as the list of its values.
	 */
	public void sort(Comparator<List<Object>> comparator)
	{
		// The comparator receives each row's value list, and List.sort keeps equal rows in their
		// order.
		_rows.sort(comparator);
		fireTableDataChanged();
	}
}
