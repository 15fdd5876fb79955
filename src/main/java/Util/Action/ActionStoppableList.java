package Util.Action;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class for manage stoppable actions. Encapsulation of the stopability of
 * computations executed in other threads.
 * 
 */

public class ActionStoppableList implements ActionStoppable, ActionPausable {

	/**
	 * launchAction calls each entry in list order and does not wait for any to finish.
	 */
	private ArrayList<StoppableThread> _threads;
	private String _actionName;

	/**
	 * Constructor.
	 */
	public ActionStoppableList(String actionName) {
		_actionName = actionName;
		_threads = new ArrayList<StoppableThread>();
	}

	public String getActionName() {
		return _actionName;
	}

	@Override
	public boolean isVisible() {
		// Never visible, so it adds nothing to a series' i/n count.
		return false;
	}

	/**
	 * Add a new action to the stoppable container. This action must be Stoppable!
	 * 
	 * @param action
	 */
	public void addAction(StoppableThread action) {
		if (action != null) {
			_threads.add(action);
		}
	}

	/**
	 * ActionControlable interface
	 */
	@Override
	public boolean isFinished() {
		// An empty list counts as finished and OK.
		for (Action proc : _threads) {
			if (!proc.isFinished()) {
				return false;
			}
		}
		return true;

	}

	@Override
	public boolean isResultOK() {
		for (Action proc : _threads) {
			if (!proc.isResultOK()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void requestStop() {
		for (Action proc : _threads) {
			if (proc instanceof ActionStoppable) {

				((ActionStoppable) proc).requestStop();
			}
		}

	}

	@Override
	public boolean isStopped() {
		for (Action proc : _threads) {
			if (proc instanceof ActionStoppable) {

				// Only the first stoppable entry is consulted. An empty list reports stopped.
				return ((ActionStoppable) proc).isStopped();
			}
		}
		return true;
	}

	/**
         * 
	 * TODO faire le launchAction sans dependre de launches, juste lancer, le control de l'ordre des
	 * intruction est trop compliqué
	 */
	@Override
	public void launchAction() {
		for (Action proc : _threads) {
			Loggeur.log(Loggeur.FINER, "launch action " + proc.getActionName());
			proc.launchAction();
			Loggeur.log(Loggeur.FINER, "launch action " + proc.getActionName() + "------------------ end");
		}
	}

	@Override
	public boolean isLaunched() {
		Iterator iterator = _threads.iterator();
		if (iterator.hasNext()) {
			Action proc = (Action) iterator.next();
			// Only the first entry decides. An empty list counts as launched.
			return proc.isLaunched();
		}

		return true; // cas ou on a rien
	}

	////////////////////////////////////// IMPL PAUSABLE
	@Override
	public boolean isSuspended() {
		for (Action proc : _threads) {
			if (proc instanceof ActionPausable) {

				// Only the first pausable entry is consulted.
				return ((ActionPausable) proc).isSuspended();
			}
		}
		return false;
	}

	@Override
	public boolean isSuspendable() {
		for (Action proc : _threads) {
			// The list is suspendable if any entry is. Suspend and resume below only reach entries
			// reporting suspendable at that moment.
			if (proc instanceof ActionPausable) {
				if (((ActionPausable) proc).isSuspendable()) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void requestSuspend() {
		for (Action proc : _threads) {
			if (proc instanceof ActionPausable) {
				ActionPausable action = (ActionPausable) proc;
				if (action.isSuspendable()) {
					action.requestSuspend();
				}
			}
		}
	}

	@Override
	public void requestResume() {
		for (Action proc : _threads) {
			if (proc instanceof ActionPausable) {
				ActionPausable action = (ActionPausable) proc;
				if (action.isSuspendable()) {
					action.requestResume();
				}
			}
		}
	}
	/////////////////////////////////////
}
