/*
 * Adds a setter for the displayer that receives the action's progress.
 */
package Util.Action;

/**
 * An action that reports its progress to a displayer.
 */
public interface ActionWithProgress extends Action {
	void setProgressDisplayer(ProgressDisplayer displayer);
}
