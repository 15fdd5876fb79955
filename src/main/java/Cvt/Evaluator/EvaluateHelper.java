/*
 * Evaluates formulas, given as logical formats or as code, and lists the functions they may call.
 * DOUBLE_PATTERN accepts plain numbers such as " -1.5e3 ", ".5" or "NaN".
 */
package Cvt.Evaluator;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Exception.GrifException;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Evaluates the formulas of a model with its engine.
 */
public interface EvaluateHelper
{
	/** A plain number, read without the engine. */
	public static final Pattern DOUBLE_PATTERN = Pattern
		.compile("\\s*[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?\\s*|\\s*[+-]?(NaN|Infinity)\\s*");

	public double evaluate(FormatLogicals fl) throws GrifException;

	public double evaluate(String code) throws GrifException;

	/**
	 * The names of the functions formulas may call.
	 */
	public List<String> getFunctions();

	/**
	 * The value of fl, or NaN when it cannot be evaluated.
	 */
	public default Double evaluateObjectWitoutError(FormatLogicals fl)
	{
		try
		{
			// Evaluation errors and runtime exceptions both become NaN, so callers cannot tell
			// them apart from a NaN result.
			return evaluate(fl);
		}
		catch (GrifException | RuntimeException e)
		{
			return Double.NaN;
		}
	}
}
