/*
 * Adds a stop request, and isStopped to tell whether one was made.
 */
package Util.Action;

/**
 * An action that can be asked to stop before its end.
 */
public interface ActionStoppable extends Action {
	void requestStop();

	boolean isStopped();
}
