/*
 * Classifies and evaluates typed values by first compiling them against the document's data, since
 * the compiled form lists the data the text uses. getCstValueIfPossible evaluates only when every
 * datum used is a constant, and isNumberExpression only when no datum is used. Both rely on the
 * manager's compile and evaluate helpers.
 */
package Petri12;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

/**
 * Checks of the values typed in the boxes of a Petri12 document: expressions made of numbers and
 * constants are evaluated, those using variables are only known during the simulation.
 */
public class QVerifyUtils
{
	/**
	 * @param log the logical the value belongs to (for the message), may be null
	 * @param mess receives the error, may be null
	 * @param name what the value is (for the message), may be null
	 * @return the value of the code, NaN when it uses variables, null when it can not be evaluated
	 */
	public static Double getCstValueIfPossible(DataManager mng, Logical log, GRIFMessages mess, String code, String name)
	{
		FormatLogicals fl = compile(mng, log, code);
		// One non-constant, e.g. a variable in "v * 2", gives NaN without any evaluation; text
		// using no data goes on to be evaluated.
		for (Logical used : fl.getLogicals())
			if (!(used instanceof LogCst))
				return Double.NaN;
		try
		{
			return mng.getEvaluateHelper().evaluate(fl);
		}
		catch (GrifException e)
		{
			// A failed evaluation is logged against the logical, with the name as a prefix when
			// given, and null keeps this case apart from NaN.
			if (mess != null)
				GRIFMessageLog.addLogicalError(mess, log, (name == null ? "" : name + " : ") + e.getMessage());
			return null;
		}
	}

	/**
	 * @return true when the code is a number or an expression of numbers only
	 */
	public static boolean isNumberExpression(DataManager mng, String code)
	{
		if (code == null || code.trim().isEmpty() || !compile(mng, null, code).getLogicals().isEmpty())
			return false;
		try
		{
			// A NaN result also counts as not a number.
			return !Double.isNaN(mng.getEvaluateHelper().evaluate(code));
		}
		catch (GrifException e)
		{
			return false;
		}
	}

	private static FormatLogicals compile(DataManager mng, Logical log, String code)
	{
		FormatLogicals fl = new FormatLogicals(code);
		FormatLogsCompileHelper compiler = mng.getCompileHelper();
		// The manager's single compile helper is set up again for this manager and logical before
		// each use.
		compiler.init(mng, log);
		compiler.action(fl);
		return fl;
	}
}
