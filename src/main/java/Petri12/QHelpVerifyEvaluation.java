/*
 * Answers the engine's requests for names while it checks or evaluates code. A variable becomes
 * its simulation value, its definition code or its initial value, and a table becomes an array of
 * cell values. Any code found is evaluated at once by re-entering the engine through evaluateSub,
 * which swaps this helper's code and errors for the nested run and restores them afterwards.
 * setManager must be called before any lookup, since every method reads _mng.
 */
package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import com.total.moca.MoK12HelpEvaluateCode;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper of the engine for the syntax checks and the evaluations: it gives the engine the code
 * of the variables, constants and tables of the document, evaluated in their turn.
 */
public class QHelpVerifyEvaluation extends MoK12HelpEvaluateCode
{
	/**
	 * Document data searched for every name; it stays null until setManager is called.
	 */
	protected DataManager _mng;
	/** Only constants may be used (no variable, no table). */
	protected boolean _verifyCst = false;
	/** The current values of the simulation are used instead of the initial ones. */
	protected boolean _simulationValues = false;
	/** Names being evaluated, to detect the definitions that use themselves. */
	private final Set<String> _evaluating = new HashSet<String>();

	public void setManager(DataManager mng)
	{
		_mng = mng;
	}

	/**
	 * @return the code of the variable or constant of that name, null when there is none
	 */
	protected String findCodeVariable(String name) throws GrifException
	{
		// Anything in namespace 100 that is not a LogVar, including no match at all, counts as
		// unknown and gives null.
		Logical log = _mng.findByNamespace(100, name);
		if (!(log instanceof LogVar))
			return null;
		// With _verifyCst set, a non-constant variable is an error rather than an unknown name.
		if (_verifyCst && !(log instanceof LogCst))
			throw new GrifRuntimeException("Error : " + name + " is not constant");
		return getCodeVariable((LogVar) log, _simulationValues, false);
	}

	/**
	 * @param simulationValues the current value of the simulation
	 * @param initValue the initial value, even when the variable has a definition
	 * @return the code standing for the variable: its definition or its value
	 */
	protected String getCodeVariable(LogVar var, boolean simulationValues, boolean initValue)
	{
		// Simulation values win only when the variable holds a numeric Value; e.g. a Value of 3
		// gives "3.0". Otherwise the definition or the initial value is used.
		if (simulationValues && var.getProperty("Value") instanceof CvtNumber)
			return String.valueOf(((CvtNumber) var.getProperty("Value")).Float());
		FormatLogicals def = (FormatLogicals) var.getProperty("Define");
		// A missing or blank definition falls back to the initial value, as does initValue set to
		// true.
		if (!initValue && def != null && def.getText() != null && !def.getText().trim().isEmpty())
			return MocaEngineManager.toMocaCode(def);
		return String.valueOf(var.getValue());
	}

	/**
	 * @return the name of the table (or profile), null when the document has no table of that name
	 */
	public String findTab(String name)
	{
		// The name itself is returned as the yes answer; a match in namespace 105 that is not a
		// PLogTab counts as absent.
		return _mng.findByNamespace(105, name) instanceof PLogTab ? name : null;
	}

	@Override
	public double getValue(String name) throws MocaException
	{
		String code;
		try
		{
			// A GrifException from the lookup is passed on to the engine as a MocaException with
			// the same message.
			code = findCodeVariable(name);
		}
		catch (GrifException e)
		{
			throw new MocaException(e.getMessage());
		}
		if (code == null)
			throw new MocaException("unknown variable " + name);
		// Definition code is evaluated here, so the engine always receives a number, even for a
		// variable defined from other variables.
		return evaluateSub(name, code);
	}

	@Override
	public double[] getTable(String name) throws MocaException
	{
		if (findTab(name) == null)
			throw new MocaException("unknown table " + name);
		PLogTab tab = (PLogTab) _mng.findByNamespace(105, name);
		// During a simulation, a QLogTab with simulation arguments gives those values directly,
		// with no evaluation; e.g. arguments 1 and 2 give {1.0, 2.0}.
		if (_simulationValues && tab instanceof QLogTab && ((QLogTab) tab).getArgsSimul() != null)
		{
			List<CvtNumber> values = ((QLogTab) tab).getArgsSimul();
			double[] cells = new double[values.size()];
			for (int i = 0; i < cells.length; i++)
				cells[i] = values.get(i).Float();
			return cells;
		}
		List<FormatLogicals> args = tab.getArgs();
		double[] cells = new double[args.size()];
		for (int i = 0; i < cells.length; i++)
			cells[i] = evaluateSub(name + "[" + i + "]", MocaEngineManager.toMocaCode(args.get(i)));
		return cells;
	}

	/** The last computation time of the document, in hours (NaN when it has none). */
	@Override
	public double getDelay()
	{
		// The engine time option is split on whitespace and its last entry kept, without a
		// trailing "-"; e.g. "10 100-" gives 100.0 and an empty option gives NaN.
		String[] times = Moca12CmdGenerator.getEngineTimes(_mng.getDoc().getDocOptions()).trim().split("\\s+");
		String last = times[times.length - 1];
		return last.isEmpty() ? Double.NaN : Double.parseDouble(last.endsWith("-") ? last.substring(0, last.length() - 1) : last);
	}

	/** Evaluates the code of a name with this helper, keeping the code and errors of the caller. */
	private double evaluateSub(String name, String code) throws MocaException
	{
		// The add fails when the name is already being evaluated higher up the call chain; e.g. x
		// defined as x + 1 asks for x again inside its own evaluation.
		if (!_evaluating.add(name))
			throw new MocaException("loop in the definition of " + name);
		// This same object holds the code being evaluated, so the caller's code and errors must be
		// saved; otherwise the outer evaluation would go on with the inner code.
		String savedCode = getCode();
		String savedErrors = getErrors();
		clearErrors();
		try
		{
			setCode(code);
			double value = MoKSimulator.evaluateCode(this);
			// Errors raised by the engine in the nested run become an exception and are not merged
			// into the caller's errors.
			if (hasErrors())
				throw new MocaException(getErrors());
			return value;
		}
		finally
		{
			// Runs even on failure. It puts back the caller's code and errors and frees the name,
			// so a later, separate use of that name is not taken for a loop.
			setCode(savedCode);
			clearErrors();
			if (!savedErrors.isEmpty())
				addError(savedErrors);
			_evaluating.remove(name);
		}
	}
}
