/*
 * Six kinds of failure mode, each with a dangerous flag: SD and SU are safe, and the four D kinds
 * are dangerous. Labels come from ResAralia under FAILURE_MODE_TYPE_ plus the name.
 */
package Bool.Doc;

import Bool.Res.ResAralia;

import Util.EnumWithDesc;

/**
 * The kinds of failure modes of a safety component: safe or dangerous, detected or undetected.
 */
public enum FailureModeType implements EnumWithDesc {
	SD(false), SU(false), DD(true), DU(true), DU_NEVER_DETECTED(true), DU_PARTIAL_TEST(true);

	private final boolean _dangerous;

	private FailureModeType(boolean dangerous) {
		_dangerous = dangerous;
	}

	/** @return true for the dangerous failure modes. */
	public boolean isDangerous() {
		return _dangerous;
	}

	@Override
	public String getDesc() {
		return ResAralia.getString("FAILURE_MODE_TYPE_" + name());
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}
