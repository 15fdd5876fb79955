/*
 * Keeps the name of the observed variable and the part of the engine ID that follows the
 * component's export name. updateEngineID uses that part to rebuild the ID after the component is
 * renamed.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * State of a component (its variable "state" or its availability "Ak"), observed by the computation.
 */
public class CATargetComponentState extends CATargetLogical
{
	private final String _var;

	/** Name of the result after the name of its component */
	private final String _suffix;

	public CATargetComponentState(Logical log, String var, String engineID)
	{
		super(log, engineID);
		_var = var;
		// Drops as many leading characters as the export name has, capped at the ID length. For
		// example, export "M1" and ID "M1_state" give "_state", and after a rename to "M2" the ID
		// becomes "M2_state".
		_suffix = engineID.substring(Math.min(engineID.length(), log.getExport().length()));
	}

	public String getVar()
	{
		return _var;
	}

	@Override
	public void updateEngineID()
	{
		_engineID = _logical.getExport() + _suffix;
	}
}
