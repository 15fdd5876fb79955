/*
 * The contract shared by every job: launchAction starts it, isLaunched and isFinished tell where
 * it stands, and isResultOK is read once isFinished is true.
 */
package Util.Action;

/**
 * A job the program runs and follows (a computation, a step of it): launched once, then polled
 * until finished.
 */
public interface Action {
	/**
	 * For display purpose.
	 */
	String getActionName();

	/**
	 * Whether the action counts in the progress shown to the user.
	 */
	boolean isVisible();

	/**
	 * Runs the action, or starts it: it may return before the action is finished.
	 */
	void launchAction();

	boolean isLaunched();

	boolean isFinished();

	/**
	 * Meaningful once finished: true when the action succeeded.
	 */
	boolean isResultOK();
}
