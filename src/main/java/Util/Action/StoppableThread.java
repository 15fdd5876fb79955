/*
 * launchAction marks the action launched and starts the thread. Stopping relies on run reacting to
 * interruption, and the result is OK unless a stop was requested.
 */
package Util.Action;

/**
 * An action run in a thread of its own: its run method is the job. A stop request interrupts the
 * thread; a blocking thread's launchAction returns only once the job is done.
 */
public abstract class StoppableThread extends Thread implements ActionStoppable {
	private volatile boolean _launched = false;
	private volatile boolean _stopped = false;
	private boolean _blocking = false;

	public StoppableThread(String name) {
		super(name);
	}

	public void setBlocking(boolean blocking) {
		_blocking = blocking;
	}

	@Override
	public String getActionName() {
		return getName();
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void launchAction() {
		_launched = true;
		// Thread.start throws if called a second time, so an instance launches once.
		start();
		if (_blocking) {
			try {
				join();
			}
			catch (InterruptedException e) {
				// Interrupts this action's thread, not the caller's, so the job stops too.
				interrupt();
			}
		}
	}

	@Override
	public boolean isLaunched() {
		return _launched;
	}

	@Override
	public boolean isFinished() {
		// False before launch, even though the thread is not yet alive then.
		return _launched && !isAlive();
	}

	@Override
	public boolean isResultOK() {
		return !_stopped;
	}

	@Override
	public void requestStop() {
		_stopped = true;
		interrupt();
	}

	@Override
	public boolean isStopped() {
		return _stopped;
	}
}
