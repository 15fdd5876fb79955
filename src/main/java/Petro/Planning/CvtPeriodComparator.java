/*
 * Sorts periods by evaluated start, then by length, using the helper given at construction, which
 * CvtBoxFusionPeriods also reads back.
 */
package Petro.Planning;

import Cvt.Evaluator.EvaluateHelper;

import java.util.Comparator;

/**
 * Orders periods by their start, then by their length.
 */
public class CvtPeriodComparator implements Comparator<CvtPeriod>
{
	private final EvaluateHelper _helper;

	public CvtPeriodComparator(EvaluateHelper helper)
	{
		_helper = helper;
	}

	public EvaluateHelper getEvaluateHelper()
	{
		return _helper;
	}

	public int compare(CvtPeriod p1, CvtPeriod p2)
	{
		// Double.compare puts NaN after every number, so an unevaluable start sorts last. Starts 5
		// and 5 with lengths 3 and 2 put the second period first.
		int cmp = Double.compare(p1.getT0(_helper), p2.getT0(_helper));
		return (cmp != 0) ? cmp : Double.compare(p1.getLength(_helper), p2.getLength(_helper));
	}
}
