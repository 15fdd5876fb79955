/*
 * A Petro computation case that takes its options from the application's document options and
 * lists its failure-statistic targets. It also tells whether its results hold the times spent in
 * places.
 */
package Petro.Computation;

import Computation.Case.CATarget;

import Cvt.Appl;

import Moca.Computation.MocaComputeType;

import Petri.Computation.PMocaCaseAnalysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Case of the computation of a production document: the results of the statistics of its
 * exported net, whose targets stand for the outputs, components and resources of the document.
 */
public class OMocaCaseAnalysis extends PMocaCaseAnalysis
{
	/** The options of the computation of Petro (results asked, classes of durations...) are options of its cases. */
	public OMocaCaseAnalysis()
	{
		// Without an application the case keeps its default options.
		if (Appl.getAppl() != null)
			_params.copy(Appl.getAppl().getDocOptions().cloneKey("Moca"), true, false);
	}

	@Override
	public OMocaCaseAnalysis clone()
	{
		// The new case starts from the application options, and copy then fills it from this case.
		OMocaCaseAnalysis clone = new OMocaCaseAnalysis();
		clone.copy(this);
		return clone;
	}

	/** @return the targets of the failures of the modes of the components */
	public Collection<CATargetFailureStat> getAllTargetsFailures()
	{
		List<CATargetFailureStat> tgts = new ArrayList<CATargetFailureStat>();
		// Only targets of data type 100 are scanned, and each call returns a new list.
		for (CATarget tgt : getAllTargets(100))
			if (tgt instanceof CATargetFailureStat)
				tgts.add((CATargetFailureStat) tgt);
		return tgts;
	}

	/** @return true when the results give the times spent in the places */
	public boolean hasStatePlaceSojounrn()
	{
		// Checks for data type 3 results of type PLACE_SOUJOURN.
		return getCAResult(3, MocaComputeType.PLACE_SOUJOURN) != null;
	}
}
