package Cvt.Evaluator;

import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Evaluates a named datum after the data its definition uses, and detects loops among them.
 */
public interface RecursiveEvaluator
{
	/**
	 * @param chain the data being evaluated, outermost first; a datum met again is a loop.
	 * @return the value of log.
	 * @throws GrifException on a loop or an evaluation error.
	 */
	public double evaluateNamedData(Logical log, List<Logical> chain) throws GrifException;
}
