/*
 * Lists the logicals of the given data types found in the data manager of the bound document, and
 * keeps that list in step with the manager's events. refreshDoc calls changeDoc to move this
 * listener to the new manager, rebuilds _logicals with reload, and then fires a data or structure
 * change. Added, removed and structure events rebuild the whole list. Modified events repaint
 * single rows, unless the isDataForMe verdict on a listed logical has flipped. _dataManager is
 * inherited and is compared here before super.changeDoc replaces it.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Table model listing the logicals of some data types of a document. It follows the document
 * given to refreshDoc and the logical events of its data manager: rows are reloaded when a
 * logical is added or removed and repainted when it is modified.
 */
public abstract class ModelTableLogDocListener extends ModelTableLogAbstract implements LogListener {

	/**
	 * Types given at construction. reload always reads them, even when the manager's
	 * getTypesLogical leaves them out. With no argument the array is empty and the base
	 * isTypeForMe accepts nothing.
	 */
	protected int[] _dataTypes;
	/**
	 * Row i of the model is element i. reload replaces the list with a new one instead of editing
	 * it in place.
	 */
	protected List<Logical> _logicals = new ArrayList<Logical>();

	public ModelTableLogDocListener(Appl appl, int... dataTypes) {
		super(appl);
		_dataTypes = dataTypes;
	}

	/**
	 * Called once after construction, before the first refreshDoc.
	 */
	public void init() {
		// nothing to build in a plain model
	}

	public int[] getDataTypes() {
		return _dataTypes;
	}

	/**
	 * @return true if the logicals of this type are listed here
	 */
	public boolean isTypeForMe(int dataType) {
		// Linear scan. A type given twice changes nothing.
		for (int type : _dataTypes)
			if (type == dataType)
				return true;
		return false;
	}

	/**
	 * Filter on the logicals of the data types, every one by default.
	 */
	protected boolean isDataForMe(Logical log) {
		return true;
	}

	/**
	 * Key under which the options of this table (columns, filters) are saved.
	 */
	public String getFullSavingProperty() {
		// The key uses the runtime class, so each subclass saves its options apart, while two
		// instances of one class share them.
		return "Tables." + getClass().getName();
	}

	/**
	 * Binds the model to a document (null to detach it) and reloads the rows; the table builds its
	 * columns again where they depend on the document.
	 */
	public void refreshDoc(Document doc) {
		// The names are read before changeDoc because the columns may depend on the document.
		// Equal lists only refresh the rows; any difference makes the table rebuild its columns.
		List<String> cols = getColumnNames();
		changeDoc(doc);
		reload();
		if (cols.equals(getColumnNames()))
			fireTableDataChanged();
		else
			fireTableStructureChanged();
	}

	private List<String> getColumnNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < getColumnCount(); i++)
			names.add(getColumnName(i));
		return names;
	}

	/**
	 * Moves the logical listener from the old data manager to the new one.
	 */
	@Override
	public void changeDoc(Document doc) {
		DataManager mng = doc == null ? null : doc.getLogicalManager();
		// Also true when both are null. It returns early so the listener is not removed and added
		// again on the same manager.
		if (mng == _dataManager)
			return;
		// The listener is taken off the old manager before super.changeDoc replaces it.
		if (_dataManager != null)
			_dataManager.removeLogicalListener(this);
		super.changeDoc(doc);
		if (mng != null)
			mng.addLogicalListener(this);
	}

	/**
	 * Reads again the logicals of the data types, and of every type of the manager that
	 * isTypeForMe accepts.
	 */
	protected void reload() {
		// A new, empty list is made even without a manager, so a detached model shows zero rows.
		_logicals = new ArrayList<Logical>();
		if (_dataManager == null)
			return;
		// The LinkedHashSet puts _dataTypes first in their given order and then the manager's
		// types that isTypeForMe accepts. It drops repeats so no type is iterated twice. The
		// second loop only adds something when a subclass widens isTypeForMe.
		Set<Integer> types = new LinkedHashSet<Integer>();
		for (int type : _dataTypes)
			types.add(type);
		for (int type : _dataManager.getTypesLogical())
			if (isTypeForMe(type))
				types.add(type);
		// A set, so a logical reached through two types gives one row.
		Set<Logical> logs = new LinkedHashSet<Logical>();
		for (int type : types) {
			Iterator<? extends Logical> it = _dataManager.iterator(type);
			while (it.hasNext()) {
				Logical log = it.next();
				if (isDataForMe(log))
					logs.add(log);
			}
		}
		_logicals.addAll(logs);
	}

	@Override
	public Logical getLogical(int row) {
		// An out-of-range row gives null instead of throwing.
		if (row < 0 || row >= _logicals.size())
			return null;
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

	/** @return true if one of the events concerns a listed data type */
	private boolean concernsMe(LogEvent... evts) {
		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();
			// An event without a logical counts as concerning, forcing a reload. For example, with
			// events for an unlisted type then a listed one, the second makes this true.
			if (log == null || isTypeForMe(log.getDataType()))
				return true;
		}
		return false;
	}

	@Override
	public void added(LogEvent... evts) {
		if (concernsMe(evts)) {
			reload();
			fireTableDataChanged();
		}
	}

	@Override
	public void removed(LogEvent... evts) {
		if (concernsMe(evts)) {
			reload();
			fireTableDataChanged();
		}
	}

	@Override
	public void modified(LogEvent... evts) {
		// The condition is true when a listed logical's presence differs from the filter's
		// verdict. Example: a logical in row 3 that isDataForMe now rejects gives 3 >= 0 true but
		// false from the filter, so the list is reloaded. The return skips the remaining events,
		// since the data change already covers every row.
		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();
			int row = indexOf(log);
			// a logical that the filter now takes or leaves comes in or goes out
			if (log != null && isTypeForMe(log.getDataType()) && isDataForMe(log) != row >= 0) {
				reload();
				fireTableDataChanged();
				return;
			}
			// Otherwise only that row is repainted. A logical not listed (-1) is ignored.
			if (row >= 0)
				fireTableRowsUpdated(row, row);
		}
	}

	@Override
	public void modified(int type) {
		// Type 0 stands for any type. The count check avoids firing a range from 0 to -1 on an
		// empty table.
		if ((type == 0 || isTypeForMe(type)) && getRowCount() > 0)
			fireTableRowsUpdated(0, getRowCount() - 1);
	}

	@Override
	public void structureChange(int type) {
		// Here too type 0 reloads for any type.
		if (type == 0 || isTypeForMe(type)) {
			reload();
			fireTableDataChanged();
		}
	}

	@Override
	public void willBeAdded(LogEvent... evts) {
		// rows change once the logicals are added
	}

	@Override
	public void willBeRemoved(LogEvent... evts) {
		// rows change once the logicals are removed
	}

	@Override
	public void willBeModified(LogEvent... evts) {
		// rows are repainted once the logicals are modified
	}
}
