/*
 * Holds the type of the statistic, which is a model variable name, and the engine ID's tail after
 * the resource's export name. isRessourceTeam and isRessourceSpare tell the two resource kinds
 * apart by data type.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Statistic of a resource (a team, a stock of spare parts): its type is the name of the variable of its model.
 */
public class CATargetRessources extends CATargetLogical
{
	private final String _type;

	/** Name of the result after the name of its component */
	private final String _suffix;

	public CATargetRessources(Logical log, String type, String engineID)
	{
		super(log, engineID);
		_type = type;
		_suffix = engineID.substring(Math.min(engineID.length(), log.getExport().length()));
	}

	public String getTargetType()
	{
		return _type;
	}

	public boolean isRessourceTeam()
	{
		// Each test compares the logical's data type with a fixed code, so a logical of any other
		// type answers false to both.
		return _logical.getDataType() == 84;
	}

	public boolean isRessourceSpare()
	{
		return _logical.getDataType() == 83;
	}

	@Override
	public void updateEngineID()
	{
		_engineID = _logical.getExport() + _suffix;
	}
}
