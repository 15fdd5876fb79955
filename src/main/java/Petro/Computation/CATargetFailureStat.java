/*
 * Holds the failure code read by the computation, plus the engine ID's tail after the component's
 * export name. updateEngineID rebuilds the ID from that tail after a rename.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import Petro.Util.FailureStatCode;

/**
 * Number of the failures of one mode of a component.
 */
public class CATargetFailureStat extends CATargetLogical
{
	private final FailureStatCode _code;

	/** Name of the result after the name of its component */
	private final String _suffix;

	public CATargetFailureStat(Logical log, FailureStatCode code, String engineID)
	{
		super(log, engineID);
		_code = code;
		// For example, export "P1" and ID "P1_nbCF" give "_nbCF".
		_suffix = engineID.substring(Math.min(engineID.length(), log.getExport().length()));
	}

	public FailureStatCode getFailureCode()
	{
		return _code;
	}

	@Override
	public void updateEngineID()
	{
		_engineID = _logical.getExport() + _suffix;
	}
}
