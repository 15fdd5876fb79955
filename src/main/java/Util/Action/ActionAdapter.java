/*
 * Runs doAction synchronously inside launchAction and records its outcome; the flags are volatile
 * so that other threads can poll them.
 */
package Util.Action;

/**
 * An action that runs doAction in the thread that launches it. doAction may test isStopped to end
 * early.
 */
public abstract class ActionAdapter implements ActionStoppable {
	private final String _name;
	private volatile boolean _launched = false;
	private volatile boolean _finished = false;
	private volatile boolean _stopped = false;
	/**
	 * Written before the volatile _finished is set, so a thread that has seen isFinished return
	 * true also sees this result.
	 */
	private boolean _resultOK = false;

	public ActionAdapter(String name) {
		_name = name;
	}

	/**
	 * The job; returns true when it succeeded.
	 */
	protected abstract boolean doAction();

	@Override
	public String getActionName() {
		return _name;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void launchAction() {
		_launched = true;
		try {
			_resultOK = doAction();
		}
		finally {
			// Set even when doAction throws; _resultOK then stays false and the exception still
			// reaches the caller.
			_finished = true;
		}
	}

	@Override
	public boolean isLaunched() {
		return _launched;
	}

	@Override
	public boolean isFinished() {
		return _finished;
	}

	@Override
	public boolean isResultOK() {
		return _resultOK;
	}

	@Override
	public void requestStop() {
		// Only raises the flag; nothing ends unless doAction checks isStopped.
		_stopped = true;
	}

	@Override
	public boolean isStopped() {
		return _stopped;
	}
}
