/*
 * Table model over the compute manager's queue. It holds the list of actions as last read from the
 * manager and reads each cell from the manager's info for that action. As a listener of the
 * manager it may be told of changes on any thread, so it rebuilds its rows on the event thread.
 */
package Computation.Ihm;

import Computation.ComputeDriver;
import Computation.ComputeDriverListener;
import Computation.ComputeManager;

import Cvt.Res.ResCvt;

import Util.Action.Action;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The actions of the compute manager, a row an action in queue order: the time it was queued, the
 * CPUs it takes, its document, the action, its progress and its status.
 */
public class ComputeManagerTableModel extends AbstractTableModel implements ComputeDriverListener {
	private static final String[] COLUMNS = { "GLOBAL_DATE", "DLG_COMPUTE_CPU", "GLOBAL_DOCUMENT", "GLOBAL_NAME", "DLG_COMPUTE_PROGRESS",
			"DLG_COMPUTE_STATUS" };

	private final ComputeManager _manager;
	/**
	 * Replaced in actionChanged on the event thread, the same thread the table reads the rows on.
	 */
	private List<Action> _actions = new ArrayList<Action>();

	public ComputeManagerTableModel(ComputeManager manager) {
		_manager = manager;
		_actions = manager.getActions();
	}

	public ComputeManager getManager() {
		return _manager;
	}

	public Action getAction(int row) {
		return _actions.get(row);
	}

	/** The queue changed: the rows follow it (on the event thread). */
	@Override
	public void actionChanged(Action action, ComputeDriver.ActionStatus status) {
		SwingUtilities.invokeLater(() -> {
			List<Action> actions = _manager.getActions();
			int row = action == null ? -1 : actions.indexOf(action);
			// When the queue is unchanged and the action is in it, only that row is updated; for
			// example, a progress change of the third action updates row 2. A null action, a
			// missing action or a changed queue reloads the whole table.
			if (actions.equals(_actions) && row >= 0) {
				fireTableRowsUpdated(row, row);
			} else {
				_actions = actions;
				fireTableDataChanged();
			}
		});
	}

	@Override
	public int getRowCount() {
		return _actions.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString(COLUMNS[column]);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Action action = _actions.get(rowIndex);
		ComputeDriver.ActionInfo info = _manager.getInfo(action);
		// An action with no info shows empty cells.
		if (info == null)
			return null;
		switch (columnIndex) {
		case 0:
			// The queuing time, taken as milliseconds, is shown as hours, minutes and seconds.
			return new SimpleDateFormat("HH:mm:ss").format(new Date(info.getDate()));
		case 1:
			// The CPU count is shown only for a running action, and 0 otherwise.
			return info.isRunning() ? info.getNbCPU() : 0;
		case 2:
			return info.getDocument() == null ? "" : info.getDocument().getFileName();
		case 3:
			return action;
		case 4:
			return info.getDisplayer();
		default:
			return info.getStatus();
		}
	}
}
