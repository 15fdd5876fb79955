/*
 * Stand-in for the simulation language library of the maker (outside code, not available here):
 * the error it reports, written from the project's callers.
 */
package com.total.moca;

/**
 * Error of the simulation language: syntax, unknown name, failed evaluation or simulation.
 */
public class MocaException extends Exception {
	private static final long serialVersionUID = 1L;

	public MocaException(String message) {
		super(message);
	}
}
