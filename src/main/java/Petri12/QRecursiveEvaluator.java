/*
 * Evaluates document data depth first, so that the data a datum uses are evaluated before it.
 * Tables are handled here and everything else by DefaultRecursiveEvaluator. The chain list holds
 * the data on the current path: a table pushes itself, evaluates the data each cell uses and then
 * the cell, and pops itself in every case.
 */
package Petri12;

import Cvt.Evaluator.DefaultRecursiveEvaluator;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Evaluates the data of a Petri12 document after the data they use; a table is checked through
 * the definitions of its cells (its value is its number of cells).
 */
public class QRecursiveEvaluator extends DefaultRecursiveEvaluator
{
	public QRecursiveEvaluator(QEvaluateHelper helper, DataManager mng)
	{
		super(helper, mng);
	}

	@Override
	public double evaluateNamedData(Logical log, List<Logical> chain) throws GrifException
	{
		if (!(log instanceof QLogTab))
			return super.evaluateNamedData(log, chain);
		// A table already on the chain is handed to the base class rather than walked again, which
		// would recurse without end.
		if (chain.contains(log))
			return super.evaluateNamedData(log, chain);
		chain.add(log);
		try
		{
			List<FormatLogicals> args = ((QLogTab) log).getArgs();
			for (FormatLogicals arg : args)
			{
				for (Logical used : arg.getLogicals())
					if (used != null && _mng.isData(used))
						evaluateNamedData(used, chain);
				_helper.evaluate(arg);
			}
			return args.size();
		}
		finally
		{
			// Popping the last entry undoes the add above, so the chain the caller sees is
			// unchanged even when a cell fails.
			chain.remove(chain.size() - 1);
		}
	}
}
