/*
 * Critical failure mode: adds to the name, team and spare of Failure a share of the machine's
 * rate, 1.0 by default, and its own Mttr, empty by default.
 */
package Petro.Doc.LogProp;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * Critical failure of a machine: its share ("lambdaPrct") of the rate of critical failures of the
 * machine, and the time to repair it ("Mttr", the machine's when empty).
 */
public class CriticalFailure extends Failure
{
	public CriticalFailure()
	{
		setProperty("lambdaPrct", new FormatLogicals("1.0"));
		setProperty("Mttr", new FormatLogicals(""));
	}

	@Override
	public CriticalFailure clone()
	{
		return (CriticalFailure) super.clone();
	}
}
