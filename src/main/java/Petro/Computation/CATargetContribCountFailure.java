/*
 * Holds the contributor and a total-or-partial flag next to the observed output. It keeps the
 * engine ID's tail after the output's export name, so updateEngineID can follow a rename of the
 * output.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Number of the failures of a component (the contributor) during the total (or partial) failures of an output (the logical).
 */
public class CATargetContribCountFailure extends CATargetLogical
{
	private final Logical _contributor;
	private final boolean _total;

	/** Name of the result after the name of its component */
	private final String _suffix;

	public CATargetContribCountFailure(Logical log, Logical contributor, boolean total, String engineID)
	{
		super(log, engineID);
		_contributor = contributor;
		_total = total;
		// The tail is cut by length only. For example, export "Out" and ID "Out_cf_P1" give
		// "_cf_P1"; an ID shorter than the export name leaves an empty tail.
		_suffix = engineID.substring(Math.min(engineID.length(), log.getExport().length()));
	}

	public Logical getContributor()
	{
		return _contributor;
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
