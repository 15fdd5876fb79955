/*
 * Has a single callback that collects a computation's exceptions for later.
 */
package Computation;

/**
 * Receives the errors of a computation instead of showing them at once.
 */
public interface ComputeHolderError {
	void addException(Exception e);
}
