/*
 * Pairs the observed logical with one contributing component and keeps the engine ID's tail after
 * the observed logical's export name. updateEngineID rebuilds the ID from the current name of the
 * observed logical only; the contributor's name is not used.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Contribution of a component (the contributor) to an event of another (the logical: a flare over its limit, a tank empty or full).
 */
public class CATargetContributorComponents extends CATargetLogical
{
	private final Logical _contributor;

	/** Name of the result after the name of its component */
	private final String _suffix;

	public CATargetContributorComponents(Logical log, Logical contributor, String engineID)
	{
		super(log, engineID);
		_contributor = contributor;
		// For example, export "F1" and ID "F1.c.P3" give ".c.P3"; renaming to "F2" gives
		// "F2.c.P3".
		_suffix = engineID.substring(Math.min(engineID.length(), log.getExport().length()));
	}

	public Logical getContributor()
	{
		return _contributor;
	}

	@Override
	public void updateEngineID()
	{
		_engineID = _logical.getExport() + _suffix;
	}
}
