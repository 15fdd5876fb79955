/*
 * Stand-in for the simulation language library of the maker (outside code, not available here):
 * what a syntax check is given, written from the project's callers.
 */
package com.total.moca;

/**
 * The code to check and what it must be: statements (TARGET_STATEMENTS) or an expression
 * (TARGET_EXPRESSION).
 */
public class MoK12HelpVerifySyntax {
	public static final int TARGET_STATEMENTS = 0;
	public static final int TARGET_EXPRESSION = 1;

	private int _target = TARGET_EXPRESSION;
	private String _code = "";

	public void setTarget(int target) {
		_target = target;
	}

	public int getTarget() {
		return _target;
	}

	public void setCode(String code) {
		_code = code;
	}

	public String getCode() {
		return _code;
	}
}
