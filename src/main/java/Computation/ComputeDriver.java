/*
 * Runs a loop on the driver's own thread. The loop wakes every 200 ms or when notified, first
 * records the actions that ended, then starts the waiting ones, each on its own daemon thread. The
 * queue order, the statuses, the CPU limit and the frozen flag are all guarded by the driver's
 * monitor, and listeners are always called after that lock is released. A status goes from ADDED
 * to STARTED, may move between SUSPENDED and RESUMED, and ends as FINISHED, STOPPED or FAILED;
 * stopping a waiting action goes straight from ADDED to STOPPED. CPU use is the sum of the CPUs
 * taken by running actions.
 */
package Computation;

import Computation.Ihm.ProgressingActionDisplayer;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithConditionToStart;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayerEventHandler;
import Util.Logging.Loggeur;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the queued computation actions on its own thread: an action starts, in queue order, once
 * its condition to start holds and enough of the allowed CPUs are free; its status follows it
 * until it ends, then its results are shown by its result displayer.
 */
public class ComputeDriver implements Runnable, ProgressDisplayerEventHandler {

	/** Status of a queued action. */
	public enum ActionStatus {
		ADDED, STARTED, SUSPENDED, RESUMED, FINISHED, FAILED, STOPPED;

		/** @return the text of the status for the user */
		public String getDesc() {
			// The resource key is built from the constant name, for example
			// "DLG_COMPUTE_STATUS_STARTED".
			return ResCvt.getString("DLG_COMPUTE_STATUS_" + name());
		}
	}

	/** What the driver knows of a queued action. */
	public static class ActionInfo {
		private final Document _doc;
		private final long _date = System.currentTimeMillis();
		private final ProgressingActionDisplayer _displayer;
		private ActionStatus _status = ActionStatus.ADDED;
		/**
		 * Set only when the action starts; it stays 0 while the action waits.
		 */
		private int _nbCPU;

		ActionInfo(Document doc, ProgressingActionDisplayer displayer) {
			_doc = doc;
			_displayer = displayer;
		}

		public Document getDocument() {
			return _doc;
		}

		/** @return when the action was queued */
		public long getDate() {
			return _date;
		}

		public ActionStatus getStatus() {
			return _status;
		}

		/** @return the CPUs the action takes while it runs */
		public int getNbCPU() {
			return _nbCPU;
		}

		public ProgressingActionDisplayer getDisplayer() {
			return _displayer;
		}

		/** @return true from the start of the action to its end */
		public boolean isRunning() {
			// A suspended action still counts as running, so its CPUs stay taken.
			return _status == ActionStatus.STARTED || _status == ActionStatus.SUSPENDED || _status == ActionStatus.RESUMED;
		}

		/** @return true once the action ended */
		public boolean isEnded() {
			return _status == ActionStatus.FINISHED || _status == ActionStatus.FAILED || _status == ActionStatus.STOPPED;
		}
	}

	/**
	 * Holds the queue order, while _infos holds the statuses; both are changed together under the
	 * driver's lock.
	 */
	private final List<Action> _actions = new ArrayList<Action>();
	private final Map<Action, ActionInfo> _infos = new HashMap<Action, ActionInfo>();
	/**
	 * A copy-on-write list lets fireChanged iterate without the lock while listeners are added
	 * from other threads.
	 */
	private final List<ComputeDriverListener> _listeners = new CopyOnWriteArrayList<ComputeDriverListener>();
	private int _nbCPUAllowed;
	private boolean _frozen = false;

	public ComputeDriver(int nbCPUAllowed) {
		// The limit is at least 1, so a value of 0 or below still lets one action run at a time.
		_nbCPUAllowed = Math.max(1, nbCPUAllowed);
	}

	public void addComputeDriverListener(ComputeDriverListener listener) {
		_listeners.add(listener);
	}

	private void fireChanged(Action action, ActionStatus status) {
		for (ComputeDriverListener l : _listeners)
			l.actionChanged(action, status);
	}

	/** Progress of an action: told to the listeners. */
	@Override
	public void fireProgress(Action action) {
		ActionInfo info = getInfo(action);
		// The status is null when the action is no longer known to the driver.
		fireChanged(action, info == null ? null : info.getStatus());
	}

	/** Queues the action of the document. */
	public void addAction(Document doc, Action action) {
		synchronized (this) {
			// The displayer gets the driver as its event handler, so progress comes back through
			// fireProgress.
			_infos.put(action, new ActionInfo(doc, new ProgressingActionDisplayer(this, action)));
			_actions.add(action);
			// Wakes the run loop so the new action need not wait for the 200 ms poll.
			notifyAll();
		}
		fireChanged(action, ActionStatus.ADDED);
	}

	@Override
	public void run() {
		while (true) {
			try {
				synchronized (this) {
					// The wait releases the lock. The timeout matters because action ends are
					// never notified and are found only by polling isFinished.
					wait(200);
				}
				// Ends are handled before starts, so CPUs freed by ended actions can be reused in
				// the same pass.
				endActions();
				startActions();
			} catch (InterruptedException e) {
				// An interrupt ends the loop and the thread.
				return;
			} catch (RuntimeException e) {
				// Any other runtime error is logged and the loop goes on.
				Loggeur.log(e);
			}
		}
	}

	/** Starts, in queue order, the waiting actions that may start. */
	private void startActions() {
		List<Action> started = new ArrayList<Action>();
		synchronized (this) {
			// While frozen, nothing starts, but endActions still records ends.
			if (_frozen)
				return;
			for (Action action : _actions) {
				ActionInfo info = _infos.get(action);
				// Only waiting actions are considered; one stopped while waiting is STOPPED and
				// skipped.
				if (info._status != ActionStatus.ADDED)
					continue;
				if (action instanceof ActionWithConditionToStart && !((ActionWithConditionToStart) action).conditionToStart())
					continue;
				// a series of actions that need no CPU (a batch waiting for its cases) takes none
				int nbCPU = action instanceof ActionWithRessource ? ((ActionWithRessource) action).getNbCPURequired() : 1;
				// The count includes the actions started earlier in this same pass, since their
				// status is already STARTED. With 4 CPUs allowed and 3 used, an action needing 2
				// is skipped, but a later one needing 1 still starts, so the queue order does not
				// block smaller actions.
				int used = getNbCPUUsed();
				// an action needing more than allowed runs alone
				if (used + nbCPU > _nbCPUAllowed && used > 0)
					continue;
				// The status and CPUs are set before the thread starts, so the next iteration
				// already counts them.
				info._nbCPU = nbCPU;
				info._status = ActionStatus.STARTED;
				started.add(action);
				Thread thread = new Thread(() -> launch(action), "Compute " + action.getActionName());
				// As a daemon thread, a running computation does not keep the JVM alive.
				thread.setDaemon(true);
				thread.start();
			}
		}
		for (Action action : started)
			fireChanged(action, ActionStatus.STARTED);
	}

	private void launch(Action action) {
		try {
			action.launchAction();
		} catch (Throwable e) {
			Loggeur.log(e);
			synchronized (this) {
				_infos.get(action)._status = ActionStatus.FAILED;
			}
			fireChanged(action, ActionStatus.FAILED);
		}
	}

	/** Gives their end status to the running actions that ended, and shows their results. */
	private void endActions() {
		List<Action> ended = new ArrayList<Action>();
		synchronized (this) {
			for (Action action : _actions) {
				ActionInfo info = _infos.get(action);
				// Only running actions whose isFinished is true are handled; a still-running
				// action is looked at again on the next poll.
				if (!info.isRunning() || !action.isFinished())
					continue;
				// a computation whose engine failed has finished too: its result box tells why
				if (action instanceof ActionStoppable && ((ActionStoppable) action).isStopped())
					info._status = ActionStatus.STOPPED;
				else
					info._status = ActionStatus.FINISHED;
				ended.add(action);
			}
		}
		for (Action action : ended) {
			// Reads the status again through getInfo, which takes the lock.
			ActionStatus status = getInfo(action).getStatus();
			fireChanged(action, status);
			showResult(action, status);
		}
	}

	private void showResult(Action action, ActionStatus status) {
		if (!(action instanceof ResultDisplayableAction))
			return;
		ResultDisplayer displayer = ((ResultDisplayableAction) action).getResultDisplayer();
		// The displayer may refuse some statuses; a null displayer shows nothing.
		if (displayer == null || !displayer.isDisplayable(action, status))
			return;
		ComputeManager mng = ComputeManager.getInstance();
		// Without a ComputeManager instance the results are always shown; with one, its auto-open
		// setting decides.
		if (mng != null && !mng.getAutoOpenResults())
			return;
		// The display is run on the Swing event thread, with a null parent when no application is
		// present.
		EventQueue.invokeLater(() -> displayer.showResult(Appl.getAppl() == null ? null : Appl.getAppl().getFrame(), action));
	}

	/** Removes an action that is not running. */
	public boolean removeAction(Action action) {
		synchronized (this) {
			ActionInfo info = _infos.get(action);
			// An unknown or running action is not removed; a running one must end first.
			if (info == null || info.isRunning())
				return false;
			_actions.remove(action);
			_infos.remove(action);
		}
		// A null status tells listeners that the action is gone.
		fireChanged(action, null);
		return true;
	}

	public void removeFinished() {
		removeFinished(null);
	}

	/** Removes the ended actions of the document (of all documents when null). */
	public void removeFinished(Document doc) {
		synchronized (this) {
			// Iterates a copy because entries are removed from _actions during the loop.
			for (Action action : new ArrayList<Action>(_actions)) {
				ActionInfo info = _infos.get(action);
				// Documents are compared by identity.
				if (info.isEnded() && (doc == null || info._doc == doc)) {
					_actions.remove(action);
					_infos.remove(action);
				}
			}
		}
		// A null action and status mean several entries may have changed.
		fireChanged(null, null);
	}

	/** Stops the action: a waiting one never starts, a running one is asked to stop. */
	public void stopAction(ActionStoppable action) {
		boolean waiting;
		synchronized (this) {
			ActionInfo info = _infos.get(action);
			if (info == null || info.isEnded())
				return;
			// Whether the action is waiting is decided under the lock; requestStop is called after
			// the lock is released.
			waiting = info._status == ActionStatus.ADDED;
			if (waiting)
				info._status = ActionStatus.STOPPED;
		}
		if (waiting)
			fireChanged(action, ActionStatus.STOPPED);
		else
			action.requestStop();
	}

	/**
	 * Stops the actions of the document and waits for their end.
	 *
	 * @return true if they all ended before the timeout (milliseconds)
	 */
	public boolean stopActions(Document doc, long timeout) {
		List<Action> actions = new ArrayList<Action>();
		synchronized (this) {
			for (Action action : _actions)
				if (_infos.get(action)._doc == doc)
					actions.add(action);
		}
		for (Action action : actions)
			if (action instanceof ActionStoppable)
				stopAction((ActionStoppable) action);
		long end = System.currentTimeMillis() + timeout;
		// With a 5000 ms timeout, the loop checks about every 100 ms, roughly 50 times, calling
		// endActions itself so statuses update without waiting for the run loop.
		while (getNbRunningActions(doc) > 0) {
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt gives up and reports that not all actions ended.
				return false;
			}
			endActions();
		}
		return true;
	}

	/** Suspends the running action; the request runs on a thread of its own, as it may wait. */
	public void suspendAction(ActionPausable action) {
		changeSuspension(action, ActionStatus.SUSPENDED, () -> action.requestSuspend());
	}

	public void resumeAction(ActionPausable action) {
		changeSuspension(action, ActionStatus.RESUMED, () -> action.requestResume());
	}

	private void changeSuspension(ActionPausable action, ActionStatus status, Runnable request) {
		synchronized (this) {
			ActionInfo info = _infos.get(action);
			// Only a running action that reports itself suspendable is changed.
			if (info == null || !info.isRunning() || !action.isSuspendable())
				return;
			// The status is set before the request runs, so listeners see it while the request may
			// still be working.
			info._status = status;
		}
		new Thread(request, status + " " + action.getActionName()).start();
		fireChanged(action, status);
	}

	public synchronized int getNbCPUAllowed() {
		return _nbCPUAllowed;
	}

	public void setNbCPUAllowed(int nbCPUAllowed) {
		synchronized (this) {
			_nbCPUAllowed = Math.max(1, nbCPUAllowed);
			// Notifying lets a raised limit start waiting actions at once.
			notifyAll();
		}
		fireChanged(null, null);
	}

	/** @return the CPUs taken by the running actions */
	public synchronized int getNbCPUUsed() {
		int used = 0;
		for (ActionInfo info : _infos.values())
			if (info.isRunning())
				used += info._nbCPU;
		return used;
	}

	public int getNbRunningActions() {
		return getNbRunningActions(null);
	}

	/** @return the running actions of the document (of all documents when null) */
	public synchronized int getNbRunningActions(Document doc) {
		int nb = 0;
		for (ActionInfo info : _infos.values())
			if (info.isRunning() && (doc == null || info._doc == doc))
				nb++;
		return nb;
	}

	public synchronized int getNbErrorsActions() {
		int nb = 0;
		for (ActionInfo info : _infos.values())
			if (info._status == ActionStatus.FAILED)
				nb++;
		return nb;
	}

	/** @return the queued actions, in queue order */
	public synchronized List<Action> getActions() {
		// A copy: changing it does not reorder the queue; setActions does that.
		return new ArrayList<Action>(_actions);
	}

	/** Sets the queue order: the given actions (known to the driver) first, then the others. */
	public void setActions(List<Action> actions) {
		synchronized (this) {
			List<Action> order = new ArrayList<Action>();
			for (Action action : actions)
				if (_infos.containsKey(action) && !order.contains(action))
					order.add(action);
			for (Action action : _actions)
				if (!order.contains(action))
					order.add(action);
			_actions.clear();
			_actions.addAll(order);
		}
		fireChanged(null, null);
	}

	public synchronized ActionInfo getInfo(Action action) {
		return _infos.get(action);
	}

	/** No waiting action starts until unfreeze. */
	public void freeze() {
		synchronized (this) {
			// Running actions carry on; freezing only blocks new starts.
			_frozen = true;
		}
		fireChanged(null, null);
	}

	public synchronized boolean isFrozen() {
		return _frozen;
	}

	public void unfreeze() {
		synchronized (this) {
			_frozen = false;
			// Notifying lets waiting actions start without waiting for the poll.
			notifyAll();
		}
		fireChanged(null, null);
	}
}
