/*
 * Failure mode added by the user on a rotating machine. The constructor gives every property an
 * empty or default expression, plus exponential failure and repair laws when the MoK12 law manager
 * exists. isDegradedFailure evaluates NkDeg in the machine's document to tell whether the machine
 * keeps some capacity.
 */
package Petro.Doc.LogProp;

import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Moca.MoK10LawManager;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.PetroManager;

import Util.Exception.GrifException;

/**
 * Additional failure of a machine, given by the user: its laws of failure and repair, the
 * statements run at the failure and at the repair, its conditions (memory, repair, inhibition),
 * and the capacity left during the failure ("NkDeg" in percent: a degraded failure when above 0,
 * whose rate of critical failures is multiplied by "CoeffDC").
 */
public class AdditionalFailure extends Failure
{
	public AdditionalFailure()
	{
		setProperty("FailAssign", new FormatLogicals(""));
		setProperty("RepairAssign", new FormatLogicals(""));
		setProperty("MemCond", new FormatLogicals(""));
		setProperty("RepairCond", new FormatLogicals(""));
		setProperty("FailInhibCond", new FormatLogicals(""));
		setProperty("NkDeg", new FormatLogicals("0.0"));
		setProperty("CoeffDC", new FormatLogicals("1.0"));
		// When getManager returns null, the two law properties are never set.
		LawManager mng = LawManager.getManager("MoK12");
		if (mng != null)
		{
			setProperty("lawFailure", mng.createLaw(MoK10LawManager.EXP));
			setProperty("lawRep", mng.createLaw(MoK10LawManager.EXP));
		}
	}

	/** @return true if the machine keeps a part of its capacity during the failure */
	public boolean isDegradedFailure(OLogRotatingMachine machine) throws GrifException
	{
		// The test is strictly above 0, so the default "0.0" gives false. The document's logical
		// manager must be a PetroManager, and a failed evaluation throws GrifException.
		return ((PetroManager) machine.getDoc().getLogicalManager()).evaluate(getFLProperty("NkDeg")) > 0.;
	}

	@Override
	public AdditionalFailure clone()
	{
		// The covariant return spares callers the cast.
		return (AdditionalFailure) super.clone();
	}
}
