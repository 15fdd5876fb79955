/*
 * One callback, given the action whose progress changed.
 */
package Util.Action;

/**
 * Told when the progress of one of its actions changed.
 */
public interface ProgressDisplayerEventHandler {
	void fireProgress(Action action);
}
