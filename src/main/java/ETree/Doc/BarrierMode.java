/*
 * Each mode carries a short base name and takes its description from the resources under
 * BARRIER_MODE_ plus its name, for example BARRIER_MODE_ENABLING_EVENT for ENABLING_EVENT.
 * toString gives that description, so lists show it.
 */
package ETree.Doc;

import ETree.Res.ResETree;

import Util.EnumWithDesc;

/**
 * How a barrier acts on the scenarios: a barrier proper (it succeeds or fails), a conditional
 * modifier or an enabling event (both given by a probability).
 */
public enum BarrierMode implements EnumWithDesc {
	BARRIER("B"), CONDITIONAL_MODIFIER("CM"), ENABLING_EVENT("EE");

	private final String _baseName;

	private BarrierMode(String baseName) {
		_baseName = baseName;
	}

	/** @return the prefix of the automatic names of the barriers of this mode */
	public String getBaseName() {
		return _baseName;
	}

	@Override
	public String getDesc() {
		return ResETree.getString("BARRIER_MODE_" + name());
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		return getDesc();
	}
}
