/*
 * Failure mode caused by other components: adds to the properties of Failure the expression naming
 * those components and their share of the rate, 1.0 by default.
 */
package Petro.Doc.LogProp;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * Failure of other components ("Logicals") stopping the machine, with its share ("lambdaPrct") of
 * the rate of critical failures of the machine.
 */
public class OtherFailure extends Failure
{
	public OtherFailure()
	{
		setProperty("Logicals", new FormatLogicals(""));
		setProperty("lambdaPrct", new FormatLogicals("1.0"));
	}

	@Override
	public OtherFailure clone()
	{
		return (OtherFailure) super.clone();
	}
}
