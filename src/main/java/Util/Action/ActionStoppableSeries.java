package Util.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * A Stoppable Action sequence manager.
 * A class that permits to run sequentially several Action, TODO avec stoppable plus control.
 */
public class ActionStoppableSeries implements ActionControlable {
	private List<Action> _actions;
	private Action _currentAction;
	private boolean _requestStop = false;
	private String _actionName;

	/**
	 * constructor
         * @param actionName
	 */
	public ActionStoppableSeries(String actionName) {
		_actions = new ArrayList<Action>();
		_actionName = actionName;
	}

	/**
	 * Add an action at the end of the series.
	 * 
	 * @param action
	 */
	public void addAction(Action action) {
		if (action != null) {
			_actions.add(action);

		}
	}

	/**
	 * For display purpose.
	 * 
	 */
	public String getActionName() {
		return _actionName;
	}

	public boolean isVisible() {
		// Never visible, so a container counts none of this series in its progress prefix.
		return false;
	}

	@Override
	public boolean isFinished() {
		for (Action proc : _actions) {
			if (!proc.isFinished()) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Method to check the end status result of a process.
	 * 
	 * @return true if the process ended with a successful return value (typically 0 in C).
	 */
	public boolean isResultOK() {
		for (Action proc : _actions) {
			if (!proc.isResultOK()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Method to stop a process.
	 */
	public void requestStop() {
		_requestStop = true;
		for (Action action : _actions) {
			if (action.isFinished())
				continue;
			if (action instanceof ActionStoppable) {
				ActionStoppable actioStoppable = (ActionStoppable) action;
				if (!actioStoppable.isStopped()) {
					actioStoppable.requestStop();
				}
			}
		}
	}

	public boolean isStopped() {
		return _requestStop;
	}

	public void launchAction() {

		try {
			for (Action action : _actions) {
				// Actions run one at a time on the calling thread, polled every 100 ms until each
				// finishes.
				_currentAction = action;
				_currentAction.launchAction();
				while (!action.isFinished()) {
					Thread.sleep(100);
				}
				// A stop is only acted on once the current action finishes. Results are not
				// checked, so a failed action does not end the series.
				if (_requestStop)
					return;
			}
		} catch (Exception e) {
			// An exception from any action ends the remaining series.
			e.printStackTrace();
		}
	}

	@Override
	public boolean isLaunched() {
		// An empty series counts as launched. Otherwise only the first action decides.
		if (_actions.size() == 0) {
			return true;
		}
		return _actions.get(0).isLaunched();
	}

	@Override
	public boolean isSuspended() {
		return (_currentAction != null && _currentAction instanceof ActionPausable && ((ActionPausable) _currentAction)
				.isSuspended());
	}

	@Override
	public boolean isSuspendable() {
		return (_currentAction != null && _currentAction instanceof ActionPausable && ((ActionPausable) _currentAction)
				.isSuspendable());
	}

	@Override
	public void requestSuspend() {
		// Suspend and resume reach only the current action, and only while it is unfinished.
		if (_currentAction != null && !_currentAction.isFinished() && _currentAction instanceof ActionPausable) {
			((ActionPausable) _currentAction).requestSuspend();
		}
	}

	@Override
	public void requestResume() {
		if (_currentAction != null && !_currentAction.isFinished() && _currentAction instanceof ActionPausable) {
			((ActionPausable) _currentAction).requestResume();
		}
	}

	/**
	 * Method to get the maximum of cpus the actions of this container may need.
	 * 
	 * @return the maximum of cpus required in the container.
	 */
	public int getNbCPURequired() {
		// Starts at 1, so the result is never below one CPU, even for an empty series.
		int cpu = 1;
		for (Action proc : _actions) {
			if (proc instanceof ActionWithRessource) {
				cpu = Math.max(cpu, ((ActionWithRessource) proc).getNbCPURequired());
			}
		}
		return cpu;
	}

	/**
	 * Every action with progress reports to the same displayer. Actions added after this call do
	 * not receive it.
	 */
	public void setProgressDisplayer(ProgressDisplayer displayer) {
		for (Action proc : _actions) {
			if (proc instanceof ActionWithProgress) {
				((ActionWithProgress) proc).setProgressDisplayer(displayer);
			}
		}
	}

}
