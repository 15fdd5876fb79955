package Util.Action;

import Computation.Ihm.ProgressingActionDisplayer;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Action sequence manager. This class aims to execute an action and plot the progress into a given
 * progress Displayer.
 * 
 */
public class ActionContainerSeries implements ActionControlable, ActionContainer, ProgressDisplayerEventHandler, ActionWithConditionToStart {

	private ProgressDisplayer _progressDisplayerGlobal;
	/**
	 * One displayer per leaf action, created on add and looked up in fireProgress.
	 */
	private Map<Action, ProgressingActionDisplayer> _actionsDisplayers = new HashMap<Action, ProgressingActionDisplayer>();
	protected List<Action> _actions;
	protected Action _currentAction;
	private int _currentActionVisibleIndex = 0;
	/**
	 * Counts only visible leaves. It is the n of the "i/n" progress prefix.
	 */
	private int _visibleActionCount = 0;

	private boolean _isLaunched = false;
	private boolean _isFinished = false;
	private boolean _requestStop = false;
	private String _name;

	/**
	 * Constructor. The container do not know the size of its requests on given process resources, at
	 * creation time.
	 * 
	 * 
         *@param name
	 */
	public ActionContainerSeries(String name) {
		_actions = new ArrayList<Action>();
		_name = name;
	}

	/**
	 * For display purpose.
	 */
	public String getActionName() {
		return _name;
	}

	/**
	 * Add a new action to the container.
	 * 
	 * @param action
	 */
	public void addAction(Action action) {
		addActionNoContainer(action);
	}

	/**
	 * Private method which add an action and does not consider the actions in a container.
	 * 
	 * @param action
	 */
	private void addActionNoContainer(Action action) {
		assert (action != null);
		if (action == null) {
			return;
		}
		// Nested containers are flattened: only their leaf actions are stored. A container holding
		// 2 leaves plus one more leaf gives 3 entries.
		if (action instanceof ActionContainer) {
			for (Action actionChild : ((ActionContainer) action).getActions()) {
				addActionNoContainer(actionChild);
			}
		} else {
			_actionsDisplayers.put(action, new ProgressingActionDisplayer(this, action));
			_actions.add(action);
			if (action.isVisible()) { // pour gerer la notion of _action i
				_visibleActionCount++;
			}
		}
	}

	/**
	 * Returns the list of actions currently in the container.
	 */
	public List<Action> getActions() {
		return _actions;
	}

	@Override
	public boolean isVisible() {
		// A container is visible if any leaf is, so an empty container is invisible.
		for (Action action : _actions) {
			if (action.isVisible())
				return true;
		}
		return false;
	}

	/**
	 * Method to check the end of a process.
	 * 
	 * @return true if the process is finished.
	 */
	public boolean isFinished() {
		return _isFinished;
	}

	/**
	 * Method to check the end status result of a process.
	 * 
	 * @return true if the process ended with a successful return value (typically 0 in C).
	 */
	public boolean isResultOK() {
		// All leaves count, including ones never launched after an early break. An empty container
		// is OK.
		for (Action proc : _actions) {
			if (!proc.isResultOK()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * ActionControlable interface method to kill the action.
	 */
	public void requestStop() {
		_requestStop = true;
		// Finished and non-stoppable actions are left alone. launchAction still ends the series
		// after the current action returns, because of _requestStop.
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

	/**
	 * Method to check whether the process has been stopped during the process.
	 * 
	 * @return true if the process received a stop request.
	 */
	public boolean isStopped() {
		return _requestStop;
	}

	/**
	 * Method to check if the current action has been launched.
	 * 
	 * @return true if the process has been launched.
	 */
	public boolean isLaunched() {
		return _isLaunched;
	}

	/**
	 * Checked before every cast of the current action to ActionPausable.
	 * 
	 * @return true if the current action can be suspended now.
	 */
	private boolean isPausable() {
		// Suspension only ever reaches the action that is running now.
		return (_currentAction != null && _currentAction instanceof ActionPausable && _currentAction.isLaunched()
				&& !_currentAction.isFinished() && ((ActionPausable) _currentAction).isSuspendable());
	}

	@Override
	public boolean isSuspended() {
		if (_currentAction != null && _currentAction instanceof ActionPausable) {
			return ((ActionPausable) _currentAction).isSuspended();
		}
		return false;
	}

	@Override
	public boolean isSuspendable() {
		return isPausable();
	}

	@Override
	public void requestSuspend() {
		if (isPausable()) {
			((ActionPausable) _currentAction).requestSuspend();
		}
	}

	@Override
	public void requestResume() {
		if (isPausable()) {
			((ActionPausable) _currentAction).requestResume();
		}
	}

	/**
	 * Long process requests will be launched here.
	 */
	public void launchAction() {
		_isLaunched = true;
		// Leaves run one at a time on the calling thread, polled every 100 ms, since a leaf's
		// launchAction may return before it is done.
		for (int i = 0; i < _actions.size(); i++) {
			_currentAction = _actions.get(i);
			if (_currentAction.isVisible()) {
				// This is a 1-based count of visible actions started so far, so the second visible
				// one of three shows "2/3".
				_currentActionVisibleIndex++;
			}
			// Fired before launching so the bar switches to the new action at once.
			fireProgress(_currentAction);
			try {
				_currentAction.launchAction();
			} catch (Throwable e) {
				Loggeur.log(e);
				// A throwing action ends the series. Later actions are never launched, yet the
				// container still reports finished.
				break;
			}
			try {
				while (!_currentAction.isFinished()) {
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
			}
			if (_currentAction instanceof ActionStoppable) {
				// A stop raised inside the action marks the whole series as stopped.
				if (((ActionStoppable) _currentAction).isStopped()) {
					_requestStop = true;
					break;
				}
			}
			if (_requestStop)
				break;
			// The first failed action ends the series.
			if (!_currentAction.isResultOK()) {
				break;
			}
		}
		// Cleared before _isFinished so pause queries answer false once done. The null event fills
		// the bar.
		_currentAction = null;
		_isFinished = true;
		fireProgress(null);

	}

	/**
	 * Method to get the maximum of cpus the actions of this container may need.
	 * 
	 * @return the maximum of cpus required in the container.
	 */
	public int getNbCPURequired() {
		// The maximum, not the sum, since only one action runs at a time. The result is 0 when no
		// action declares resources.
		int maxCPU = 0;
		for (Action proc : _actions) {
			if (proc instanceof ActionWithRessource) {
				maxCPU = Math.max(maxCPU, ((ActionWithRessource) proc).getNbCPURequired());
			}
		}
		return maxCPU;
	}

	/**
	 * ActioncontrolableInterface
	 * 
	 * @param displayer
	 */
	public void setProgressDisplayer(ProgressDisplayer displayer) {
		_progressDisplayerGlobal = displayer;
	}

	/**
	 * method to notify an action execution progress. This method may be use to update progress
	 * information dedicated displayers.
	 * 
	 * @param action
	 *          given action.
	 */
	public void fireProgress(Action action) {
		if (_progressDisplayerGlobal == null)
			return;
		if (action == null) {
			// fin de l'action on remet barre au max
			_progressDisplayerGlobal.setCurrentProgress(_progressDisplayerGlobal.getMaximumProgress());
			_progressDisplayerGlobal.setIndeterminate(false);
			return;
		}
		// only events of the current action are displayed
		if (_currentAction != action) {
			return;
		}

		ProgressingActionDisplayer currentActionDisplayer = _actionsDisplayers.get(action);
		boolean indeterminate = currentActionDisplayer.isIndeterminate();
		_progressDisplayerGlobal.setCurrentProgress(currentActionDisplayer.getCurrentProgress());
		_progressDisplayerGlobal.setMaximumProgress(currentActionDisplayer.getMaximumProgress());
		_progressDisplayerGlobal.setIndeterminate(indeterminate);
		StringBuffer sb = new StringBuffer();
		// The prefix appears only with more than one visible action, e.g. "2/3    " followed by
		// the display string.
		if (_visibleActionCount > 1) {
			sb.append(_currentActionVisibleIndex);
			sb.append("/");
			sb.append(_visibleActionCount);
			sb.append("    ");
		}
		if (currentActionDisplayer.getDisplayString() != null) {
			sb.append(currentActionDisplayer.getDisplayString());
			sb.append("    ");
		}
		_progressDisplayerGlobal.setDisplayString(sb.toString());
	}

	private boolean _condToStart = true;

	@Override
	public synchronized boolean conditionToStart() {
		return _condToStart;
	}

	/**
	 * By default to true.
	 */
	public final void setCondToStart(boolean startp) {
		_condToStart = startp;

	}
}
