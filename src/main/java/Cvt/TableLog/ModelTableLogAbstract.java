/*
 * Shared behaviour of logical table models and delegates. The data manager ties a model to a
 * document, from which the number format and the undo list are reached. Reading a cell looks up
 * the column's property on the row's logical. Writing converts text, builds a modification
 * command, does it and pushes it on the undo list, turning errors into messages. The other methods
 * give permissive defaults: all columns shown, sortable and searchable, none batchable.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Base of the logical table models and of their delegates. A column bound to a logical property
 * (getProperty) is read and changed through that property by default; a cell change becomes a
 * command pushed on the document's undo list.
 */
public abstract class ModelTableLogAbstract extends AbstractTableModel implements ModelTableLogDelegateInterface {

	protected Appl _appl;
	/**
	 * Null while no document is bound, in which case getDoc returns null and setValueAt does
	 * nothing.
	 */
	protected DataManager _dataManager;
	/** component used as parent of the error messages */
	protected JTable _parentComponent;

	protected ModelTableLogAbstract(Appl appl) {
		_appl = appl;
	}

	public Appl getAppl() {
		return _appl;
	}

	@Override
	public DataManager getDataManager() {
		return _dataManager;
	}

	@Override
	public void setDataManager(DataManager mng) {
		_dataManager = mng;
	}

	/**
	 * Binds the model to the data manager of a document (null to detach it).
	 */
	public void changeDoc(Document doc) {
		setDataManager(doc == null ? null : doc.getLogicalManager());
	}

	/**
	 * @return the document shown, null if none
	 */
	public Document getDoc() {
		return _dataManager == null ? null : _dataManager.getDoc();
	}

	/**
	 * @return the number format of the document shown (the default one without document)
	 */
	public DigitsFormater getDigitsFormater() {
		Document doc = getDoc();
		// Without a document, a new default DigitsFormater is built on each call.
		return doc == null ? new DigitsFormater() : doc.getDocOptions().getFormater();
	}

	public void setParentComponent(JTable parent) {
		_parentComponent = parent;
	}

	@Override
	public String getProperty(int columnIndex) {
		return null;
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		// Returns the first column whose property equals prop, or -1 when none does; columns
		// without a property never match.
		for (int i = 0; i < getColumnCount(); i++) {
			if (prop.equals(getProperty(i)))
				return i;
		}
		return -1;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		String prop = getProperty(columnIndex);
		Logical log = getLogical(rowIndex);
		// A column without a property, or a row without a logical, gives null.
		return (prop == null || log == null) ? null : log.getProperty(prop);
	}

	/**
	 * The value is never written directly: the modification command is built, done and pushed
	 * on the undo list of the document.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		Document doc = getDoc();
		// Without a logical or a document nothing is done and no message is shown.
		if (log == null || doc == null)
			return;
		try {
			// a text typed or pasted in a typed column is converted first
			Class<?> cls = getColumnClass(columnIndex);
			// For example, "12" typed in a CvtLong column is converted first, while String and
			// Object columns keep the text. A failed conversion ends in the catches below.
			if (value instanceof String && cls != String.class && cls != Object.class)
				value = convertStringToModelObject((String) value, cls, rowIndex, columnIndex);
			CmdLogModifier cmd = getModificationCommand(value, log, columnIndex);
			// A null command leaves the value unchanged, as for a column without a property.
			if (cmd == null)
				return;
			// Done before being pushed, so the undo list holds only commands already applied; a
			// failure in firstdo skips the push.
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}
		catch (GrifException e) {
			CvtOptionPane.showMessageDialog(_parentComponent, e.getMessage());
		}
		catch (RuntimeException e) {
			// Runtime failures are logged as well as shown; a GrifException is only shown.
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(_parentComponent, e.getMessage());
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		String prop = getProperty(c);
		// Columns not bound to a property cannot be edited through this default.
		if (prop == null)
			return null;
		return new CmdLogChgDataProperty(log.getDoc(), log, prop, item);
	}

	@Override
	public boolean hideIfDisable(int row, int column) {
		return false;
	}

	@Override
	public boolean isTooltipFocusable(int row, int column) {
		return false;
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		return CvtJXTable.convertStringToModelObject(value, expectedClass);
	}

	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		return CvtJXTable.convertModelObjectToString(value, true);
	}

	@Override
	public Object cloneValue(Object prop, Logical forLog, int modelCol) {
		// The same object is returned, not a copy.
		return prop;
	}

	@Override
	public int[] getBatchMofiableColumns() {
		return new int[0];
	}

	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		return true;
	}

	@Override
	public boolean isSortable(int col) {
		return true;
	}

	@Override
	public AbstractColumnFilter getFilter(int col) {
		return null;
	}

	@Override
	public TableCellRenderer getColumnHeaderCellRenderer(int column) {
		return null;
	}

	@Override
	public Object getColumnIdentifier(int column) {
		// The column name serves as the identifier.
		return getColumnName(column);
	}

	@Override
	public String getHeaderToolTip(int col) {
		return getColumnName(col);
	}

	@Override
	public boolean isColumnSearchable(int modelCol) {
		return true;
	}

	@Override
	public boolean isFindReplaceColumn(int colIdx) {
		// Only String columns take part in find and replace.
		return String.class.equals(getColumnClass(colIdx));
	}

	@Override
	public int[] getDefaultCols() {
		int[] cols = new int[getColumnCount()];
		// For example, three columns give {0, 1, 2}.
		for (int i = 0; i < cols.length; i++)
			cols[i] = i;
		return cols;
	}

	@Override
	public int getDefaultColSorted() {
		return -1;
	}

	@Override
	public boolean isVisible(int column) {
		return true;
	}
}
