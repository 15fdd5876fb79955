package SIL.Doc;

import Bool.Doc.DagVariable;

/**
 * A computed element of the report (a SIF or a system of SIFs): its case analysis is named after
 * its variable (getVariableName), and its results give the SIL reached.
 */
public interface WithReportProp extends DagVariable {

	/** @return true when computed as a probability of failure on demand, false for a frequency (PFH) */
	boolean isPFD();

	/** @return true when the last results no longer match the data */
	boolean isInvalidate();

	/** @return the SIL achieved: the SIL computed, limited by the architectural constraints */
	int getAchievedSIL();

	/** @return the conclusion of the report, comparing the SIL achieved with the SIL required */
	String getConclusion();

	/** @return the remark explaining the conclusion */
	String getRemark();
}
