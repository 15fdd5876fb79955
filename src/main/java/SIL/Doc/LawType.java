/*
 * Kinds of failure law a component can follow. Each constant shows a localized text read from
 * ResSIL under "DLG_SIF_LAW_TYPE_" plus its name, and toString returns that same text.
 */
package SIL.Doc;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

/**
 * Law giving the failure modes of a component: exponential, constant, periodically tested with
 * the installation stopped or working during the test, or a law given by the user.
 */
public enum LawType implements EnumWithDesc {
	EXP, CST, TESTUNITSTOP, TESTUNITWORK, LAW_SPEC;

	@Override
	public String getDesc() {
		return ResSIL.getString("DLG_SIF_LAW_TYPE_" + name());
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
