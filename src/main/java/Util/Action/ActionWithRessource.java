/*
 * One method: the processor count the action requires to run.
 */
package Util.Action;

/**
 * An action that says how many processors it needs.
 */
public interface ActionWithRessource extends Action {
	int getNbCPURequired();
}
