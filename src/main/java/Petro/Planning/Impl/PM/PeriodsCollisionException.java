/*
 * Checked exception carrying the two overlapping periods; its message joins their names, for
 * example P1 / P2.
 */
package Petro.Planning.Impl.PM;

import Petro.Planning.CvtPeriod;

/**
 * Two periods that overlap.
 */
public class PeriodsCollisionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public final CvtPeriod _p1;
	public final CvtPeriod _p2;

	public PeriodsCollisionException(CvtPeriod p1, CvtPeriod p2)
	{
		super(p1.getName() + " / " + p2.getName());
		_p1 = p1;
		_p2 = p2;
	}
}
