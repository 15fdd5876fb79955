/*
 * Flattens the columns of several delegates into one model column space. _delegates keeps them in
 * insertion order. reconstructDeleguateTable walks them and records, for each model column, its
 * delegate and the model index of that delegate's first column, so the local index is column minus
 * start. Nearly every per-column method forwards to that delegate with the local index. Delegates
 * must be added before reconstructDeleguateTable; until then they own no columns and
 * getDelegateStartingIdx returns -1. The data manager, document and parent table are passed on to
 * the delegates.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Logical table made of delegates: the columns of the delegates follow one another, in the
 * order they were added. Every column call is handed on to the delegate holding the column,
 * with the column index local to it.
 */
public class ModelTableLogWithDelegates extends ModelTableLog {

	/** delegates by key, in column order */
	private final Map<String, ModelTableLogDelegateInterface> _delegates = new LinkedHashMap<String, ModelTableLogDelegateInterface>();
	/** delegate of each column, and its first column */
	private final List<ModelTableLogDelegateInterface> _colDelegates = new ArrayList<ModelTableLogDelegateInterface>();
	/**
	 * Parallel to _colDelegates, with the same length. Example: delegates A (2 columns) and B (3
	 * columns) give _colDelegates [A,A,B,B,B] and _colStarts [0,0,2,2,2].
	 */
	private final List<Integer> _colStarts = new ArrayList<Integer>();

	public ModelTableLogWithDelegates(Appl appl, int... dataTypes) {
		super(appl, dataTypes);
	}

	/**
	 * Adds the delegates and builds the columns.
	 */
	@Override
	public void init() {
		// The order is needed: the delegates must be added before the columns are built from them.
		super.init();
		addDelegates();
		reconstructDeleguateTable();
	}

	/**
	 * Adds the delegates of the table (addDelegate); none by default, callers may add them and
	 * then call reconstructDeleguateTable.
	 */
	protected void addDelegates() {
		// the table is filled from outside
	}

	/**
	 * Adds a delegate under a generated key.
	 */
	public void addDelegate(ModelTableLogDelegateInterface delegate) {
		// The key is the class name plus the current count, for example the third delegate added
		// of class X gets "X#2". After clearDelegates the count starts again at 0.
		addDelegate(delegate.getClass().getName() + "#" + _delegates.size(), delegate);
	}

	public void addDelegate(String key, ModelTableLogDelegateInterface delegate) {
		// The delegate gets the data manager now; later changes reach it through setDataManager.
		// Reusing a key replaces the delegate but keeps the original position in the LinkedHashMap
		// order.
		delegate.setDataManager(getDataManager());
		_delegates.put(key, delegate);
	}

	/**
	 * Takes out all the delegates; reconstructDeleguateTable() then builds the columns again.
	 */
	public void clearDelegates() {
		// The column tables still point at the removed delegates until reconstructDeleguateTable
		// runs.
		_delegates.clear();
	}

	public ModelTableLogDelegateInterface getDelegate(String key) {
		return _delegates.get(key);
	}

	/**
	 * @return the key of a delegate, null if not added
	 */
	public String getDelegateKey(ModelTableLogDelegateInterface delegate) {
		// Compared by identity, in a linear scan.
		for (Map.Entry<String, ModelTableLogDelegateInterface> e : _delegates.entrySet())
			if (e.getValue() == delegate)
				return e.getKey();
		return null;
	}

	public List<ModelTableLogDelegateInterface> getDelegates() {
		return new ArrayList<ModelTableLogDelegateInterface>(_delegates.values());
	}

	/**
	 * @return the model index of the first column of a delegate, -1 if not shown
	 */
	public int getDelegateStartingIdx(ModelTableLogDelegateInterface delegate) {
		// The first occurrence is the delegate's first column. A delegate with zero columns never
		// appears, so it gets -1.
		int idx = _colDelegates.indexOf(delegate);
		return idx < 0 ? -1 : _colStarts.get(idx);
	}

	/**
	 * Builds again the columns from the delegates, after delegates were added.
	 */
	public void reconstructDeleguateTable() {
		_colDelegates.clear();
		_colStarts.clear();
		for (ModelTableLogDelegateInterface delegate : _delegates.values()) {
			// The start is the sum of the column counts of the delegates before this one.
			int start = _colDelegates.size();
			for (int i = 0; i < delegate.getColumnCount(); i++) {
				_colDelegates.add(delegate);
				_colStarts.add(start);
			}
		}
		// A structure change makes the table rebuild its columns from the new count and names.
		fireTableStructureChanged();
	}

	/** @return the delegate of a model column */
	public ModelTableLogDelegateInterface getDelegate(int column) {
		// A column outside 0..getColumnCount()-1 throws IndexOutOfBoundsException.
		return _colDelegates.get(column);
	}

	/** @return the column index local to its delegate */
	public int getDelegateColumn(int column) {
		// Example with the layout above: column 3 has start 2, so it is B's local column 1.
		return column - _colStarts.get(column);
	}

	@Override
	public void setDataManager(DataManager mng) {
		super.setDataManager(mng);
		for (ModelTableLogDelegateInterface delegate : _delegates.values())
			delegate.setDataManager(mng);
	}

	@Override
	public void changeDoc(Document doc) {
		// Only delegates that are ModelTableLogAbstract follow the document; the others get just
		// the data manager through setDataManager.
		super.changeDoc(doc);
		for (ModelTableLogDelegateInterface delegate : _delegates.values())
			if (delegate instanceof ModelTableLogAbstract)
				((ModelTableLogAbstract) delegate).changeDoc(doc);
	}

	@Override
	public void setParentComponent(JTable parent) {
		super.setParentComponent(parent);
		for (ModelTableLogDelegateInterface delegate : _delegates.values())
			if (delegate instanceof ModelTableLogAbstract)
				((ModelTableLogAbstract) delegate).setParentComponent(parent);
	}

	@Override
	public int getColumnCount() {
		return _colDelegates.size();
	}

	@Override
	public String getColumnName(int column) {
		return getDelegate(column).getColumnName(getDelegateColumn(column));
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return getDelegate(column).getColumnClass(getDelegateColumn(column));
	}

	@Override
	public Object getValueAt(int row, int column) {
		return getDelegate(column).getValueAt(row, getDelegateColumn(column));
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return getDelegate(column).isCellEditable(row, getDelegateColumn(column));
	}

	@Override
	public String getProperty(int column) {
		return getDelegate(column).getProperty(getDelegateColumn(column));
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		// The first delegate in column order that knows the property wins, and delegates without
		// columns are skipped. Example: B answering 0 gives model column 2.
		for (ModelTableLogDelegateInterface delegate : _delegates.values()) {
			int idx = delegate.getColumnIdxForProp(prop);
			int start = getDelegateStartingIdx(delegate);
			if (idx >= 0 && start >= 0)
				return start + idx;
		}
		return -1;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException {
		return getDelegate(column).getModificationCommand(item, log, getDelegateColumn(column));
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		return getDelegate(column).getColumnCellEditor(getDelegateColumn(column));
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return getDelegate(column).getColumnCellRenderer(getDelegateColumn(column));
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return getDelegate(column).getCellRenderer(row, getDelegateColumn(column));
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		return getDelegate(column).getCellEditor(row, getDelegateColumn(column));
	}

	@Override
	public int getColMaxSize(int column) {
		return getDelegate(column).getColMaxSize(getDelegateColumn(column));
	}

	@Override
	public int getColMinSize(int column) {
		return getDelegate(column).getColMinSize(getDelegateColumn(column));
	}

	@Override
	public int getColPreferedSize(int column) {
		return getDelegate(column).getColPreferedSize(getDelegateColumn(column));
	}

	@Override
	public boolean hideIfDisable(int row, int column) {
		return getDelegate(column).hideIfDisable(row, getDelegateColumn(column));
	}

	@Override
	public boolean isTooltipFocusable(int row, int column) {
		return getDelegate(column).isTooltipFocusable(row, getDelegateColumn(column));
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int row, int column) throws GrifException {
		return getDelegate(column).convertStringToModelObject(value, expectedClass, row, getDelegateColumn(column));
	}

	@Override
	public String convertModelObjectToString(Object value, int row, int column) {
		return getDelegate(column).convertModelObjectToString(value, row, getDelegateColumn(column));
	}

	@Override
	public Object cloneValue(Object prop, Logical forLog, int column) {
		return getDelegate(column).cloneValue(prop, forLog, getDelegateColumn(column));
	}

	/**
	 * Batch columns of the delegates, in model indexes.
	 */
	@Override
	public int[] getBatchMofiableColumns() {
		return collect(true);
	}

	/**
	 * Default columns of the delegates, in model indexes.
	 */
	@Override
	public int[] getDefaultCols() {
		return collect(false);
	}

	/**
	 * Shifts each delegate's local indexes by its start, skips delegates without columns, and
	 * keeps delegate order. Example: A defaults {0} and B defaults {1,2} give {0,3,4}.
	 */
	private int[] collect(boolean batch) {
		List<Integer> cols = new ArrayList<Integer>();
		for (ModelTableLogDelegateInterface delegate : _delegates.values()) {
			int start = getDelegateStartingIdx(delegate);
			if (start < 0)
				continue;
			for (int col : batch ? delegate.getBatchMofiableColumns() : delegate.getDefaultCols())
				cols.add(start + col);
		}
		int[] res = new int[cols.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = cols.get(i);
		return res;
	}

	@Override
	public boolean isMultipleEditAllowed(int column, List<Integer> selectedRows) {
		return getDelegate(column).isMultipleEditAllowed(getDelegateColumn(column), selectedRows);
	}

	@Override
	public boolean isSortable(int column) {
		return getDelegate(column).isSortable(getDelegateColumn(column));
	}

	@Override
	public AbstractColumnFilter getFilter(int column) {
		return getDelegate(column).getFilter(getDelegateColumn(column));
	}

	@Override
	public TableCellRenderer getColumnHeaderCellRenderer(int column) {
		return getDelegate(column).getColumnHeaderCellRenderer(getDelegateColumn(column));
	}

	@Override
	public String getHeaderToolTip(int column) {
		return getDelegate(column).getHeaderToolTip(getDelegateColumn(column));
	}

	@Override
	public boolean isColumnSearchable(int column) {
		return getDelegate(column).isColumnSearchable(getDelegateColumn(column));
	}

	@Override
	public boolean isFindReplaceColumn(int column) {
		return getDelegate(column).isFindReplaceColumn(getDelegateColumn(column));
	}

	@Override
	public boolean isVisible(int column) {
		return getDelegate(column).isVisible(getDelegateColumn(column));
	}
}
