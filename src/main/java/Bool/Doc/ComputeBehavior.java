/*
 * States of an event in the computations; printEquation writes TRUE as 1 and FALSE as 0. The
 * labels come from ResAralia under COMPUTE_BEHAVIOR_ plus the constant name, and toString shows
 * the same label.
 */
package Bool.Doc;

import Bool.Res.ResAralia;

import Util.EnumWithDesc;

/**
 * How an event enters the computations: by its law (DEFAULT) or forced to a constant value.
 */
public enum ComputeBehavior implements EnumWithDesc {
	DEFAULT, TRUE, FALSE;

	@Override
	public String getDesc() {
		return ResAralia.getString("COMPUTE_BEHAVIOR_" + name());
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
