/*
 * Contract shared by whole logical table models and by delegates that cover part of their columns.
 * One table can thus be assembled from several delegates and still answer row, property and edit
 * questions in local column indexes. ModelTableLogAbstract gives the usual implementations. The
 * defaults here route per-cell editors and renderers to the column's own and report no size
 * limits.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Columns of a logical table: a whole table model or a delegate giving some of its columns.
 * Rows are logicals; an edit is never written directly but returned as an undoable command.
 */
public interface ModelTableLogDelegateInterface extends TableModel, TableModelWithColumnDefines, TableModelWithLogical, TableModelWithDataManager, TableModelWithLogProp {

	/**
	 * Row of a logical in this model, matching getLogical; delegates forward both to their base
	 * model.
	 */
	int indexOf(Logical log);

	/**
	 * Binds the rows to another data manager; ModelTableLogAbstract.changeDoc passes null to
	 * detach.
	 */
	void setDataManager(DataManager mng);

	/** true when the value of a non editable cell is not shown */
	boolean hideIfDisable(int row, int column);

	boolean isTooltipFocusable(int row, int column);

	/** converts a pasted or imported text to the object expected by getModificationCommand */
	Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException;

	/** converts a cell value to the text copied or exported */
	String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx);

	/** copy of a cell value for another logical (null if not copyable) */
	Object cloneValue(Object prop, Logical forLog, int modelCol);

	/** columns the batch modifier may change */
	int[] getBatchMofiableColumns();

	/**
	 * Local column bound to a property, or -1 when no column is.
	 */
	int getColumnIdxForProp(String prop);

	/**
	 * Whether one edit may apply to all the given rows; the abstract default always allows it.
	 */
	boolean isMultipleEditAllowed(int col, List<Integer> selectedRows);

	boolean isSortable(int col);

	AbstractColumnFilter getFilter(int col);

	TableCellRenderer getColumnHeaderCellRenderer(int column);

	Object getColumnIdentifier(int column);

	String getHeaderToolTip(int col);

	boolean isColumnSearchable(int modelCol);

	boolean isFindReplaceColumn(int colIdx);

	/** columns shown when no column filter is saved */
	int[] getDefaultCols();

	/** column sorted at first display, -1 for none */
	int getDefaultColSorted();

	boolean isVisible(int column);

	/**
	 * @param item new value
	 * @param log logical of the edited row
	 * @param c column
	 * @return the command doing the change, null if nothing to do
	 */
	CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException;

	/** editor of the column, null for the table's default */
	@Override
	default TableCellEditor getColumnCellEditor(int column) {
		return null;
	}

	/** editor of one cell: the column's one */
	@Override
	default TableCellEditor getCellEditor(int row, int column) {
		// The row is ignored, so every cell of a column shares its editor.
		return getColumnCellEditor(column);
	}

	/** renderer of the column, null for the table's default */
	@Override
	default TableCellRenderer getColumnCellRenderer(int column) {
		return null;
	}

	/** renderer of one cell: the column's one */
	@Override
	default TableCellRenderer getCellRenderer(int row, int column) {
		// The row is ignored here too: one renderer per column.
		return getColumnCellRenderer(column);
	}

	/** preferred width of the column, 0 for the default */
	@Override
	default int getColPreferedSize(int col) {
		return 0;
	}

	@Override
	default int getColMaxSize(int col) {
		// Maximum and minimum sizes also default to 0.
		return 0;
	}

	@Override
	default int getColMinSize(int col) {
		return 0;
	}
}
