/*
 * Adds to the variable statistics of a Monte Carlo case a list of place points and a list of
 * transition points, which the engine manager fills while it reads the result file. clone, copy
 * and clearResults keep both lists in step with the inherited results, and getCAResult returns
 * them when its first parameter is 3 and its second is their type.
 */
package Petri.Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointKeyVal;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

/**
 * Monte Carlo case of a Petri net: the results of its statistics (MocaCaseAnalysisForVars) and
 * those of its places (PLACE_SOUJOURN) and transitions (TRANS_FREQ, mean number of firings),
 * given by getCAResult(3, type, null).
 */
public class PMocaCaseAnalysis extends MocaCaseAnalysisForVars {
	/**
	 * Each list carries its compute type, which create sets.
	 */
	private CAResult<PCAPointPlace> _places = create(MocaComputeType.PLACE_SOUJOURN);
	private CAResult<CAPointKeyVal> _trans = create(MocaComputeType.TRANS_FREQ);

	private static <T extends Computation.Case.Point.CAPoint> CAResult<T> create(MocaComputeType type) {
		CAResult<T> result = new CAResult<T>();
		result.setComputeType(type);
		return result;
	}

	@Override
	public CaseAnalysis clone() {
		PMocaCaseAnalysis clone = new PMocaCaseAnalysis();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src) {
		super.copy(src);
		// The source must be a PMocaCaseAnalysis, or the cast throws ClassCastException.
		PMocaCaseAnalysis Src = (PMocaCaseAnalysis) src;
		// New lists are made before copying, so the copy and the source never share a list object.
		_places = create(MocaComputeType.PLACE_SOUJOURN);
		_places.addAll(Src._places);
		_trans = create(MocaComputeType.TRANS_FREQ);
		_trans.addAll(Src._trans);
	}

	@Override
	public void clearResults() {
		super.clearResults();
		_places.clear();
		_trans.clear();
	}

	public void addPlace(PCAPointPlace point) {
		_places.add(point);
	}

	public void addTransition(String name, double firings) {
		CAPointKeyVal point = new CAPointKeyVal();
		point.setKey(name);
		point.setValue(firings);
		_trans.add(point);
	}

	@Override
	public CAResult getCAResult(Object... params) {
		// Only a first parameter equal to 3 with one of these two types is answered here. An empty
		// list gives null, and every other request goes to the parent.
		if (params.length >= 2 && Integer.valueOf(3).equals(params[0])) {
			if (params[1] == MocaComputeType.PLACE_SOUJOURN)
				return _places.isEmpty() ? null : _places;
			if (params[1] == MocaComputeType.TRANS_FREQ)
				return _trans.isEmpty() ? null : _trans;
		}
		return super.getCAResult(params);
	}
}
