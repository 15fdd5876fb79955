/*
 * A RISK result tied to a non-zero phase of the study.
 */
package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDCAResult;

import Computation.Case.Point.CAPoint;

/**
 * A result of the risk matrices for one phase of the study (the targets of its consequences carry
 * the phase).
 */
public class CAResultWithPhase<T extends CAPoint> extends BDDCAResult<T> {

	/**
	 * Phase 0 results are plain BDDCAResults, so their absence from this type is what marks phase
	 * 0.
	 */
	private final int _phase;

	public CAResultWithPhase(int phase) {
		_phase = phase;
	}

	public int getPhase() {
		return _phase;
	}
}
