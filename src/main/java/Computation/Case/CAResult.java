/*
 * A LinkedList of points that knows its target and its compute type, so a result can be found and
 * labelled on its own. Points keep the order they were added in. Whole-result values are stored as
 * key-value points in the same list and are found with getGeneric.
 */
package Computation.Case;

import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointKeyVal;
import Computation.ComputeType;

import java.util.LinkedList;

/**
 * One result of a case analysis: the points (in order) of one kind of result (compute type) for
 * one target.
 */
public class CAResult<T extends CAPoint> extends LinkedList<T> {
	private CATarget _target;
	private ComputeType _computeType;

	public CATarget getTarget() {
		return _target;
	}

	public void setTarget(CATarget target) {
		_target = target;
	}

	public ComputeType getComputeType() {
		return _computeType;
	}

	public void setComputeType(ComputeType computeType) {
		_computeType = computeType;
	}

	/**
	 * @return the key-value point of that key (a value the engine gives for the whole result, as
	 *         its mean), null when there is none
	 */
	public CAPointKeyVal getGeneric(String key, CaseAnalysis ca) {
		// A linear scan that returns the first key-value point with that key; the ca argument
		// takes no part in the search.
		for (T pt : this)
			if (pt instanceof CAPointKeyVal && key.equals(((CAPointKeyVal) pt).getKey()))
				return (CAPointKeyVal) pt;
		return null;
	}

	@Override
	public String toString() {
		// Prints the compute type, then the target, then the points as the list prints them.
		return _computeType + " " + _target + " " + super.toString();
	}
}
