/*
 * Holds a class index and a total-or-partial flag for an output. It keeps the engine ID's tail
 * after the output's export name so updateEngineID can follow a rename. The index is stored as
 * given and is not checked.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Number of the total (or partial) failures of an output whose duration is in one class (from 1).
 */
public class CATargetDurationFailure extends CATargetLogical
{
	private final int _index;
	private final boolean _total;

	/** Name of the result after the name of its component */
	private final String _suffix;

	public CATargetDurationFailure(Logical log, int index, boolean total, String engineID)
	{
		super(log, engineID);
		_index = index;
		_total = total;
		// For example, export "Out" and ID "Out_dur2" give "_dur2".
		_suffix = engineID.substring(Math.min(engineID.length(), log.getExport().length()));
	}

	public int getIndex()
	{
		return _index;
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
