/*
 * Stand-in for the simulation language library of the maker (outside code, not available here):
 * evaluation and syntax check of the expressions the project sends, written from its callers.
 */
package com.total.moca;

import java.util.Random;

/**
 * Evaluates and checks code of the simulation language (see Mok for the language).
 */
public class MoKSimulator {

	private MoKSimulator() {
	}

	/**
	 * @return the value of the expression of the helper, NaN when it can not be evaluated (the
	 *         reason is added to the errors of the helper)
	 */
	public static double evaluateCode(final MoK12HelpEvaluateCode helper) {
		try {
			Mok.Parser parser = new Mok.Parser(helper.getCode());
			Mok.Expr expr = parser.expr();
			if (!parser.atEnd())
				throw parser.error("end of expression expected");
			return expr.eval(new Mok.Env() {
				private final Random _rnd = new Random();

				public double get(String name) throws MocaException {
					return helper.getValue(name);
				}

				public void set(String name, double value) throws MocaException {
					throw new MocaException("no assignment in an expression");
				}

				public double[] table(String name) throws MocaException {
					return helper.getTable(name);
				}

				public double marking(String placeID) throws MocaException {
					throw new MocaException("no marking out of a simulation");
				}

				public double delay() {
					return helper.getDelay();
				}

				public Random random() {
					return _rnd;
				}
			});
		} catch (MocaException e) {
			helper.addError(e.getMessage());
			return Double.NaN;
		}
	}

	/**
	 * Checks the syntax of the code of the helper, as statements or as an expression.
	 * @throws MocaException naming the first error
	 */
	public static void verifyCode(MoK12HelpVerifySyntax helper) throws MocaException {
		Mok.Parser parser = new Mok.Parser(helper.getCode());
		if (helper.getTarget() == MoK12HelpVerifySyntax.TARGET_STATEMENTS)
			parser.statements();
		else
			parser.expr();
		if (!parser.atEnd())
			throw parser.error("unexpected text");
	}
}
