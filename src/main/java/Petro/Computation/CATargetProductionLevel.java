/*
 * Holds the flow and the level observed at an output or piquage. It keeps the engine ID's tail
 * after the component's export name so updateEngineID can follow a rename. The level is stored as
 * given and is not checked.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import Petro.Doc.OLogFlow;

/**
 * Share of the time the production of a flow at an output (or piquage) is at one level (from 1) of its nominal production.
 */
public class CATargetProductionLevel extends CATargetLogical
{
	private final OLogFlow _flow;
	private final long _level;

	/** Name of the result after the name of its component */
	private final String _suffix;

	public CATargetProductionLevel(Logical log, OLogFlow flow, long level, String engineID)
	{
		super(log, engineID);
		_flow = flow;
		_level = level;
		// For example, export "Out" and ID "Out_lvl3" give "_lvl3"; after a rename to "Exp" the ID
		// becomes "Exp_lvl3".
		_suffix = engineID.substring(Math.min(engineID.length(), log.getExport().length()));
	}

	public OLogFlow getFlow()
	{
		return _flow;
	}

	public long getLevel()
	{
		return _level;
	}

	@Override
	public void updateEngineID()
	{
		_engineID = _logical.getExport() + _suffix;
	}
}
