/*
 * Each state logic is bound to the boolean gate of the same name and borrows that gate's
 * description for display and toString.
 */
package Risk.Doc;

import Bool.Doc.GateType;

import Util.EnumWithDesc;

/**
 * Logic combining the inputs of a risk state node: any of them (OR), all of them (AND) or K of them.
 */
public enum StateType implements EnumWithDesc {
	OR(GateType.OR), AND(GateType.AND), KOFN(GateType.KOFN);

	private final GateType _gateType;

	private StateType(GateType gateType) {
		_gateType = gateType;
	}

	/** @return the gate of the same logic */
	public GateType getGateType() {
		return _gateType;
	}

	@Override
	public String getDesc() {
		// The text shown is the gate's, so a state logic and its gate always read the same.
		return _gateType.getDesc();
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
