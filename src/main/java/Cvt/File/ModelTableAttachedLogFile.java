/*
 * Keeps an ordered list of logicals with no duplicates and shows it as a two-column Swing table,
 * one row per logical, giving its source path and then its description. Each change to the list
 * fires a full data-changed event, so any view reloads every row.
 */
package Cvt.File;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.TableModelWithLogical;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The attached files chosen for a logical: the source path of each file, then its description.
 */
public class ModelTableAttachedLogFile extends AbstractTableModel implements TableModelWithLogical {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the rows in order; contains compares with equals, so a logical equal to one already
	 * listed is skipped.
	 */
	private final List<Logical> _logs = new ArrayList<Logical>();

	public void clear() {
		_logs.clear();
		fireTableDataChanged();
	}

	public List<Logical> getLogicals() {
		// Returns a copy, so changes to the returned list leave the rows as they are.
		return new ArrayList<Logical>(_logs);
	}

	public void setLogicals(List<Logical> logs) {
		// Clears first, so a null list leaves the table empty.
		clear();
		addLogicals(logs);
	}

	/** Adds the logicals not listed yet. */
	public void addLogicals(List<Logical> logs) {
		if (logs == null)
			return;
		for (Logical log : logs)
			if (!_logs.contains(log))
				_logs.add(log);
		// Fires even when every logical given was already listed.
		fireTableDataChanged();
	}

	@Override
	public Logical getLogical(int row) {
		return _logs.get(row);
	}

	@Override
	public int indexOf(Logical log) {
		return _logs.indexOf(log);
	}

	@Override
	public int getRowCount() {
		return _logs.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? ResCvt.getString("DLG_FILE_SRC_PATH") : ResCvt.getString("GLOBAL_DESCRIPTION");
	}

	@Override
	public Object getValueAt(int row, int column) {
		Logical log = _logs.get(row);
		// Every column other than 0 shows the description.
		return column == 0 ? log.getProperty(LogFile.PROP_SRC_PATH) : log.getProperty("Desc");
	}
}
