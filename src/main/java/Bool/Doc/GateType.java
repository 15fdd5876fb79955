/*
 * Gate logics, each with a short base name shown beside a gate and a label from ResAralia under
 * GATE_TYPE_ plus the name, which toString also returns. IGate.printGateFormula turns each
 * constant into its DAG operator.
 */
package Bool.Doc;

import Bool.Res.ResAralia;

import Util.EnumWithDesc;

/**
 * The logic of a gate: how the values of its inputs give its own value.
 */
public enum GateType implements EnumWithDesc {
	/** true when every input is */
	AND("and"),
	/** true when one input is */
	OR("or"),
	/** true when at least K inputs are */
	KOFN("koon"),
	/** true when at least K and at most "AtMost" inputs are */
	CARD("card"),
	/** the negation of its single input */
	NEG("not"),
	/** a remark: the value of its single input */
	RMK("rmk");

	private final String _baseName;

	private GateType(String baseName) {
		_baseName = baseName;
	}

	/** The short name of the logic, as shown beside the gate name. */
	public String getBaseName() {
		return _baseName;
	}

	@Override
	public String getDesc() {
		return ResAralia.getString("GATE_TYPE_" + name());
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
