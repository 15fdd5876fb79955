/*
 * Base of the failure modes. It sets the name, the repair team and the spare parts to empty
 * defaults, which each subclass constructor extends after the implicit super call.
 */
package Petro.Doc.LogProp;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * Failure mode of a rotating machine: its name, and the team and spare parts of its repair.
 */
public abstract class Failure extends LogPropWithFormatLogicalsExpression
{
	public Failure()
	{
		setProperty("name", "");
		setProperty("Team", new FormatLogicals(""));
		setProperty("Spare", new FormatLogicals(""));
	}

	public String getName()
	{
		return (String) getProperty("name");
	}

	public FormatLogicals getTeam()
	{
		return getFLProperty("Team");
	}

	public FormatLogicals getSpare()
	{
		return getFLProperty("Spare");
	}

	@Override
	public String toString()
	{
		// Lists show a failure mode by its name, which stays empty until one is set.
		return getName();
	}
}
