/*
 * Adds a condition to start, read through conditionToStart and set through setCondToStart.
 */
package Util.Action;

/**
 * An action held back until its condition to start is set.
 */
public interface ActionWithConditionToStart extends Action {
	boolean conditionToStart();

	void setCondToStart(boolean start);
}
