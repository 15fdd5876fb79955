/*
 * Tool bar and table for the queue of the application's compute manager. doCreate must run before
 * anything else, since it builds the model and the table whose selection every button reads. Each
 * button acts on the selected actions through the manager: stop applies to stoppable actions,
 * suspend and resume to pausable ones according to their status, remove to any, and up and down
 * reorder a single action. The rows follow the manager only after register.
 */
package Computation.Ihm;

import Computation.ComputeDriver;
import Computation.ComputeManager;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResIcon;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Panel of the compute manager: the table of the queued computations and the buttons to stop,
 * suspend, resume, move (order of the queue) and remove them.
 */
public class ComputeManagerPanel extends CvtJPanelWithTitleAndIcon {
	private final Appl _appl;
	private ComputeManagerTableModel _model;
	private ComputeManagerTable _table;
	private final List<GrifAbstractAction> _orderActions = new ArrayList<GrifAbstractAction>();

	public ComputeManagerPanel(Appl appl) {
		_appl = appl;
		_keyTitle = "DLG_COMPUTE_TITLE";
	}

	private ComputeManager getManager() {
		return _appl.getComputeManager();
	}

	/** @return the actions of the selected rows */
	private List<Action> getSelectedActions() {
		List<Action> actions = new ArrayList<Action>();
		// The view index is converted because the table may be sorted, which makes view rows and
		// model rows differ.
		for (int row : _table.getSelectedRows())
			actions.add(_model.getAction(_table.convertRowIndexToModel(row)));
		return actions;
	}

	public void doCreate() {
		_model = new ComputeManagerTableModel(getManager());
		_table = new ComputeManagerTable(_model);
		GrifAbstractAction stop = new GrifAbstractAction("GLOBAL_STOP", ResIcon.getIcon("COMPUTE_STOP")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Action action : getSelectedActions())
					if (action instanceof ActionStoppable)
						getManager().stopAction((ActionStoppable) action);
			}
		};
		GrifAbstractAction suspend = new GrifAbstractAction("DLG_COMPUTE_SUSPEND", ResIcon.getIcon("COMPUTE_PAUSE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Action action : getSelectedActions())
					if (action instanceof ActionPausable && getManager().getInfo(action).getStatus() != ComputeDriver.ActionStatus.SUSPENDED)
						getManager().suspendAction((ActionPausable) action);
			}
		};
		GrifAbstractAction resume = new GrifAbstractAction("DLG_COMPUTE_RESUME", ResIcon.getIcon("COMPUTE_RESTART")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Action action : getSelectedActions())
					if (action instanceof ActionPausable && getManager().getInfo(action).getStatus() == ComputeDriver.ActionStatus.SUSPENDED)
						getManager().resumeAction((ActionPausable) action);
			}
		};
		GrifAbstractAction up = createOrderAction("DLG_COMPUTE_UP", "UP", -1);
		GrifAbstractAction down = createOrderAction("DLG_COMPUTE_DOWN", "DOWN", 1);
		GrifAbstractAction remove = new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				List<Action> selected = getSelectedActions();
				// With no selection, remove clears the finished actions instead, and the loop
				// below has nothing to remove.
				if (selected.isEmpty())
					getManager().removeFinished();
				for (Action action : selected)
					getManager().removeAction(action);
			}
		};
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		// Null entries stand for separators between the groups of buttons.
		for (GrifAbstractAction action : new GrifAbstractAction[] { stop, suspend, resume, null, up, down, null, remove }) {
			if (action == null)
				bar.addSeparator();
			else
				action.addTo(bar);
		}
		add(bar, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST));
		add(new JScrollPane(_table), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	/** Moves the selected action up (-1) or down (1) in the queue. */
	private GrifAbstractAction createOrderAction(String key, String icon, int delta) {
		GrifAbstractAction action = new GrifAbstractAction(key, ResIcon.getIcon(icon)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				List<Action> selected = getSelectedActions();
				// Only a single selected action is moved; no selection, or several, leaves the
				// queue as it is.
				if (selected.size() != 1)
					return;
				List<Action> actions = getManager().getActions();
				int idx = actions.indexOf(selected.get(0));
				// For example, moving the first action up gives index -1, and moving the last one
				// down gives the size; both are ignored.
				if (idx + delta < 0 || idx + delta >= actions.size())
					return;
				// In [A, B, C], moving B down (delta 1) removes index 1, giving [A, C], then
				// inserts B at 2, giving [A, C, B]; the list is passed back with setActions.
				actions.add(idx + delta, actions.remove(idx));
				getManager().setActions(actions);
			}
		};
		// Kept so that setVisibleOrderButton can show or hide the up and down buttons together.
		_orderActions.add(action);
		return action;
	}

	/** Shows or hides the buttons that change the order of the queue. */
	public void setVisibleOrderButton(boolean visible) {
		for (GrifAbstractAction action : _orderActions)
			action.setVisible(visible);
	}

	/** Follows the compute manager. */
	public void register() {
		// Until this is called, the model keeps the queue it read when it was created.
		getManager().addComputeListener(_model);
	}
}
