/*
 * Stand-in for the simulation language library of the maker (outside code, not available here):
 * what an evaluation is given, written from the project's callers.
 */
package com.total.moca;

/**
 * The expression to evaluate, the values of the names it uses (given by the model) and the
 * errors met while evaluating it.
 */
public abstract class MoK12HelpEvaluateCode {
	private String _code = "";
	private final StringBuilder _errors = new StringBuilder();

	public void setCode(String code) {
		_code = code;
	}

	public String getCode() {
		return _code;
	}

	/** @return the value of a parameter or variable of the model */
	public abstract double getValue(String name) throws MocaException;

	/** @return the cells of a table of the model */
	public abstract double[] getTable(String name) throws MocaException;

	/** @return the duration of a history of the model (its last computation time) */
	public abstract double getDelay();

	public void addError(String message) {
		if (_errors.length() > 0)
			_errors.append('\n');
		_errors.append(message);
	}

	public boolean hasErrors() {
		return _errors.length() > 0;
	}

	public String getErrors() {
		return _errors.toString();
	}

	public void clearErrors() {
		_errors.setLength(0);
	}
}
