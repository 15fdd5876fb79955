/*
 * Lists which nodes of a boolean model a computation reports on, with each constant's description
 * taken from resources. For the observed targets it also gives the node property that marks a node
 * as observed.
 */
package Bool.Computation;

import Bool.Res.ResAralia;

import Util.EnumWithDesc;

/**
 * Which nodes of a boolean model a computation gives results for. The observed targets are the
 * nodes whose observation property (getPropertyName) is true.
 */
public enum ComputationTarget implements EnumWithDesc {
	/** every node */
	TARGET_ALL(null),
	/** the nodes that have no parent */
	TARGET_ROOT(null),
	/** the roots and their direct children */
	TARGET_ROOT_2(null),
	/** the observed nodes */
	TARGET_OBSERVED("Observed"),
	/** the nodes observed for their time spent in each state */
	TARGET_OBSERVED_TIME_SPENT("ObservedTimeSpent"),
	/** the nodes observed for their minimal cut sets */
	TARGET_OBSERVED_CUTS("ObservedCuts"),
	/** the selected nodes, or the names given in the options */
	TARGET_SELECTED(null);

	private final String _propertyName;

	/**
	 * Targets chosen by structure or by selection pass null, because no node property picks them.
	 */
	private ComputationTarget(String propertyName) {
		_propertyName = propertyName;
	}

	/** @return the observation property of the nodes of that target, null when it has none. */
	public String getPropertyName() {
		return _propertyName;
	}

	@Override
	public String getDesc() {
		// The resource key is built from the constant name, so TARGET_ROOT reads
		// "COMPUTATION_TARGET_ROOT".
		return ResAralia.getString("COMPUTATION_" + name());
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		// Returning the description makes combo boxes and lists show readable text instead of the
		// constant name.
		return getDesc();
	}
}
