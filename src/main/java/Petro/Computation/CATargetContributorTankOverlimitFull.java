/*
 * Only passes its arguments to CATargetContributorComponents; which target this is comes from the
 * subclass type alone.
 */
package Petro.Computation;

import Cvt.Logical.Logical;

/**
 * Contribution of a component to the time a tank full.
 */
public class CATargetContributorTankOverlimitFull extends CATargetContributorComponents
{
	public CATargetContributorTankOverlimitFull(Logical log, Logical contributor, String engineID)
	{
		super(log, contributor, engineID);
	}
}
