/*
 * Keeps the model columns a table shows as a sorted set, plus a set of columns the user may not
 * show or hide. It can start from the model's default columns or from all of them. toString and
 * valueOf turn the shown columns into the saved text and back.
 */
package Cvt.Util.Swing.table.filter;

import Cvt.TableLog.ModelTableLogDelegateInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import javax.swing.table.TableModel;

/**
 * The model columns shown by a table, and those the user may not show or hide.
 */
public class CvtJXTableColumnFilter {

	/**
	 * Sorted sets, so the saved text and getSelectedColumns come in increasing order and
	 * duplicates are dropped.
	 */
	private final TreeSet<Integer> _selected = new TreeSet<Integer>();
	private final TreeSet<Integer> _unmodifiable = new TreeSet<Integer>();

	/** filter showing no column yet */
	public CvtJXTableColumnFilter() {
	}

	/** filter showing the default columns of the model */
	public CvtJXTableColumnFilter(TableModel model) {
		this(model, false);
	}

	/**
	 * @param model table model
	 * @param allCols true to show every column, false for the model's default ones
	 */
	public CvtJXTableColumnFilter(TableModel model, boolean allCols) {
		// A null model leaves no column shown.
		if (model == null)
			return;
		if (!allCols && model instanceof ModelTableLogDelegateInterface) {
			// A model with default columns gives only those, unless every column was asked for.
			setSelectedColums(((ModelTableLogDelegateInterface) model).getDefaultCols());
			return;
		}
		// Otherwise every column from 0 to count minus one is shown.
		for (int i = 0; i < model.getColumnCount(); i++)
			_selected.add(i);
	}

	public boolean isSelected(int modelCol) {
		return _selected.contains(modelCol);
	}

	/** @return a copy of the shown columns, in increasing order */
	public Collection<Integer> getSelectedColumns() {
		return new ArrayList<Integer>(_selected);
	}

	public void setSelectedColums(Collection<Integer> cols) {
		_selected.clear();
		// Columns outside the model are not checked here.
		_selected.addAll(cols);
	}

	public void setSelectedColums(int... cols) {
		_selected.clear();
		for (int col : cols)
			_selected.add(col);
	}

	public void hideCol(int modelCol) {
		_selected.remove(modelCol);
	}

	public void showCol(int modelCol) {
		_selected.add(modelCol);
	}

	/**
	 * Columns are modifiable unless listed by setUnmodifiableColumns.
	 */
	public boolean isModifiable(int modelCol) {
		return !_unmodifiable.contains(modelCol);
	}

	public void setUnmodifiableColumns(Collection<Integer> cols) {
		_unmodifiable.clear();
		_unmodifiable.addAll(cols);
	}

	/**
	 * Text saved in the options: the shown columns, as "[0, 2, 5]".
	 */
	@Override
	public String toString() {
		// Only the shown columns are saved; the unmodifiable set is not.
		return _selected.toString();
	}

	/**
	 * @param text text of toString
	 * @return the filter showing those columns
	 */
	public static CvtJXTableColumnFilter valueOf(String text) {
		CvtJXTableColumnFilter filter = new CvtJXTableColumnFilter();
		// Brackets are removed, then commas split the text. "[0, 2, 5]" gives 0, 2 and 5, and "[]"
		// leaves one blank entry that is skipped, so no column is shown. A part that is not a
		// number throws NumberFormatException.
		for (String col : text.replace("[", "").replace("]", "").split(","))
			if (!col.trim().isEmpty())
				filter.showCol(Integer.parseInt(col.trim()));
		return filter;
	}
}
