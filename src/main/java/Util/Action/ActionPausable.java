/*
 * Adds requests to suspend and resume, and isSuspended to follow their effect.
 */
package Util.Action;

/**
 * An action that can be suspended and resumed.
 */
public interface ActionPausable extends Action {
	/**
	 * Whether the action can be suspended now.
	 */
	boolean isSuspendable();

	boolean isSuspended();

	void requestSuspend();

	void requestResume();
}
