/*
 * Evaluates a named datum by first walking, depth first, every datum its definition uses. chain
 * serves as the stack of data under evaluation, so a loop is found before the engine evaluates
 * anything.
 */
package Cvt.Evaluator;

import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Evaluates a datum from its definition ("Define") once the data it uses are evaluated, or from
 * its initial value when it has no definition.
 */
public class DefaultRecursiveEvaluator implements RecursiveEvaluator
{
	protected final EvaluateHelper _helper;
	protected final DataManager _mng;

	public DefaultRecursiveEvaluator(EvaluateHelper helper, DataManager mng)
	{
		_helper = helper;
		_mng = mng;
	}

	@Override
	public double evaluateNamedData(Logical log, List<Logical> chain) throws GrifException
	{
		// If A is defined with B and B with A, evaluating A reaches A again with chain [A, B], and
		// the error reads "A -> B -> A".
		for (Logical l : chain)
		{
			if (l == log)
				throw new GrifException(ResCvt.getString("VERIFY_LOOP") + " : " + chainText(chain, log));
		}
		chain.add(log);
		try
		{
			FormatLogicals define = log.getFLProperty(LogVar.PROP_DEFINE);
			if (define == null || define.getText().trim().isEmpty())
				return log instanceof LogVar ? ((LogVar) log).getValue() : Double.NaN;
			for (Logical used : define.getLogicals())
			{
				// The values of used data are not kept; these calls only raise loops and errors
				// before the helper evaluates the whole definition.
				if (used != null && _mng.isData(used))
					evaluateNamedData(used, chain);
			}
			return _helper.evaluate(define);
		}
		finally
		{
			// The finally restores chain both on return and on error, so sibling data never see
			// each other as a loop.
			chain.remove(chain.size() - 1);
		}
	}

	/**
	 * "A -> B -> A" for the loop closed by log.
	 */
	private static String chainText(List<Logical> chain, Logical log)
	{
		StringBuilder sb = new StringBuilder();
		for (Logical l : chain)
			sb.append(l.getExport()).append(" -> ");
		return sb.append(log.getExport()).toString();
	}
}
