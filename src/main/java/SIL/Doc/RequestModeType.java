/*
 * The three request modes of a SIF, each with a localized description read from ResSIL under
 * "DLG_SIF_REQUEST_MODE_" plus its name. isPFD decides which measure judges the SIF.
 */
package SIL.Doc;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

/**
 * Mode of request of a SIF (property "request" of its SRS): a SIF rarely requested is judged on
 * its average probability of failure on demand (PFD), the others on their average frequency of
 * dangerous failure (PFH).
 */
public enum RequestModeType implements EnumWithDesc {
	LOW_DEMAND, HIGH_DEMAND, CONTINUOUS;

	/** @return true when the SIF is judged on its PFD */
	public boolean isPFD() {
		// HIGH_DEMAND and CONTINUOUS both give false, so both are judged on PFH.
		return this == LOW_DEMAND;
	}

	@Override
	public String getDesc() {
		return ResSIL.getString("DLG_SIF_REQUEST_MODE_" + name());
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
