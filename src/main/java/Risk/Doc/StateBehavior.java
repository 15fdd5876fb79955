/*
 * Each constant shows a localized description looked up under "STATE_BEHAVIOR_" plus its name, and
 * prints as that description.
 */
package Risk.Doc;

import Risk.Res.ResRisk;

import Util.EnumWithDesc;

/**
 * How the value of a risk state node is obtained: from its inputs (DEFAULT) or forced by the user.
 */
public enum StateBehavior implements EnumWithDesc {
	DEFAULT, FORCED;

	@Override
	public String getDesc() {
		return ResRisk.getString("STATE_BEHAVIOR_" + name());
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
