/*
 * Nature of a component, an instrument or a human action, shown through its localized ResSIL text
 * under "DLG_SIFCOMP_NATURE_" plus the constant name.
 */
package SIL.Doc;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

/**
 * Nature of a component: an instrument, whose failures follow its rates and tests, or a human
 * action, which fails on demand with a given probability (property "OperatorProba").
 */
public enum SCompNature implements EnumWithDesc {
	INSTRUM, HUMAN;

	@Override
	public String getDesc() {
		return ResSIL.getString("DLG_SIFCOMP_NATURE_" + name());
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
