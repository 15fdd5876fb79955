/*
 * Subclasses call initDisplayer, then startStep and incProgress as they go, and displayChrono at
 * the end. Each new step closes the previous one and records its duration in _chrono.
 */
package Util.Action;

import Util.Logging.Loggeur;

/**
 * Base of a long job made of steps: shows each step and the progress in a displayer (which may be
 * null), ends with an InterruptedException when its thread is interrupted, and logs the time each
 * step took.
 */
public abstract class ProgressDisplayerHelper {
	private ProgressDisplayer _displayer;
	private int _progress;
	private String _step;
	private long _stepStart;
	private final StringBuilder _chrono = new StringBuilder();

	/**
	 * Put before the name of each step.
	 */
	protected abstract String getPrompt();

	/**
	 * Resets all state, so one helper can run several jobs in turn. The maximum is the step count,
	 * so with 4 steps each incProgress moves a quarter.
	 */
	protected void initDisplayer(ProgressDisplayer displayer, int nbSteps) {
		_displayer = displayer;
		_progress = 0;
		_step = null;
		_chrono.setLength(0);
		if (_displayer != null) {
			_displayer.setIndeterminate(false);
			_displayer.setMaximumProgress(nbSteps);
			_displayer.setCurrentProgress(0);
		}
	}

	protected void startStep(String step) {
		endStep();
		_step = step;
		_stepStart = System.currentTimeMillis();
		if (_displayer != null)
			_displayer.setDisplayString(getPrompt() + step);
	}

	private void endStep() {
		// Each finished step adds a line such as "Load : 120 ms".
		if (_step != null)
			_chrono.append(_step).append(" : ").append(System.currentTimeMillis() - _stepStart).append(" ms\n");
		_step = null;
	}

	protected void incProgress() throws InterruptedException {
		incProgress(1);
	}

	protected void incProgress(int steps) throws InterruptedException {
		// Thread.interrupted also clears the flag; this is where a cancelled job stops.
		if (Thread.interrupted())
			throw new InterruptedException();
		_progress += steps;
		if (_displayer != null)
			_displayer.setCurrentProgress(_progress);
	}

	/**
	 * Logs the time taken by each step.
	 */
	protected void displayChrono() {
		// Closes the last step so that its time is in the log.
		endStep();
		Loggeur.log(Loggeur.FINE, getPrompt() + "\n" + _chrono);
	}
}
