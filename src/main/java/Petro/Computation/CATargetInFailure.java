/*
 * Holds only a total-or-partial flag and the engine ID's tail after the output's export name,
 * which updateEngineID joins to the current name.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Share of the time an output is in total (or partial) failure.
 */
public class CATargetInFailure extends CATargetLogical
{
	private final boolean _total;

	/** Name of the result after the name of its component */
	private final String _suffix;

	public CATargetInFailure(Logical log, boolean total, String engineID)
	{
		super(log, engineID);
		_total = total;
		_suffix = engineID.substring(Math.min(engineID.length(), log.getExport().length()));
	}

	public boolean isTotalFailure()
	{
		return _total;
	}

	@Override
	public void updateEngineID()
	{
		_engineID = _logical.getExport() + _suffix;
	}
}
