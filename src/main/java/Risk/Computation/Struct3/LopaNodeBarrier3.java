/*
 * Ties one DLogBarrierNode to a node of the protection structure, so the structure can be
 * rewritten without touching the document.
 */
package Risk.Computation.Struct3;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogBarrierLaw.BarrierType;

import Risk.Doc.DLogBarrierNode;

/**
 * Barrier of the protection structure.
 */
public class LopaNodeBarrier3 extends LopaNode3 {

	private final DLogBarrierNode _barrier;

	public LopaNodeBarrier3(DLogBarrierNode barrier) {
		_barrier = barrier;
	}

	/** @return a new structure node of the same barrier, without parents nor children */
	@Override
	public LopaNodeBarrier3 clone() {
		// Object.clone is not called: the copy has no links and level 0, so callers must reconnect
		// it and set its level.
		return new LopaNodeBarrier3(_barrier);
	}

	public DLogBarrierNode getBarrier() {
		return _barrier;
	}

	/** @return the type (existing or proposed) of the barrier's law */
	public BarrierType getBarrierType() {
		ELogBarrierLaw law = _barrier.getBarrierLaw();
		// A barrier whose law is missing counts as EXISTING; otherwise the law's Type property is
		// cast and returned as it is.
		return law == null ? BarrierType.EXISTING : (BarrierType) law.getProperty("Type");
	}
}
