/*
 * Enumerates the kinds of result the simulation engine produces, each tagged with a family, a
 * statistic number and the short code shown to users. MocaXMLReaderForVars maps the elements it
 * reads to a kind through get(family, number), and MocaResultProviderForVars lists, as nodes of
 * the result tree, only the kinds that have a family. The five kinds of places and transitions
 * have no family and number 0, so they are never found through the lookup of a family.
 */
package Moca.Computation;

import Computation.ComputeType;

/**
 * Kinds of results of the simulation engine: the statistics TS1 to TS9 of the observed values
 * at the computation times, their values in each history, their histograms (fixed step,
 * equiprobable, defined bounds), the chronogram, the convergence of each statistic, and the
 * statistics of the places and transitions.
 */
public enum MocaComputeType implements ComputeType {
	/**
	 * The nine statistics share the STAT family and differ only by number, so get(STAT, 4) returns
	 * STAT_TYPE4; the other numbered families repeat this 1 to 9 pattern.
	 */
	STAT_TYPE1(MocaComputeSubType.STAT, 1, "TS1"),
	STAT_TYPE2(MocaComputeSubType.STAT, 2, "TS2"),
	STAT_TYPE3(MocaComputeSubType.STAT, 3, "TS3"),
	STAT_TYPE4(MocaComputeSubType.STAT, 4, "TS4"),
	STAT_TYPE5(MocaComputeSubType.STAT, 5, "TS5"),
	STAT_TYPE6(MocaComputeSubType.STAT, 6, "TS6"),
	STAT_TYPE7(MocaComputeSubType.STAT, 7, "TS7"),
	STAT_TYPE8(MocaComputeSubType.STAT, 8, "TS8"),
	STAT_TYPE9(MocaComputeSubType.STAT, 9, "TS9"),
	STAT_HST_TYPE1(MocaComputeSubType.STAT_HST, 1, "HST1"),
	STAT_HST_TYPE2(MocaComputeSubType.STAT_HST, 2, "HST2"),
	STAT_HST_TYPE3(MocaComputeSubType.STAT_HST, 3, "HST3"),
	STAT_HST_TYPE4(MocaComputeSubType.STAT_HST, 4, "HST4"),
	STAT_HST_TYPE5(MocaComputeSubType.STAT_HST, 5, "HST5"),
	STAT_HST_TYPE6(MocaComputeSubType.STAT_HST, 6, "HST6"),
	STAT_HST_TYPE7(MocaComputeSubType.STAT_HST, 7, "HST7"),
	STAT_HST_TYPE8(MocaComputeSubType.STAT_HST, 8, "HST8"),
	STAT_HST_TYPE9(MocaComputeSubType.STAT_HST, 9, "HST9"),
	STAT_HSTFIX_TYPE1(MocaComputeSubType.STAT_FIX, 1, "HSTFIX1"),
	STAT_HSTFIX_TYPE2(MocaComputeSubType.STAT_FIX, 2, "HSTFIX2"),
	STAT_HSTFIX_TYPE3(MocaComputeSubType.STAT_FIX, 3, "HSTFIX3"),
	STAT_HSTFIX_TYPE4(MocaComputeSubType.STAT_FIX, 4, "HSTFIX4"),
	STAT_HSTFIX_TYPE5(MocaComputeSubType.STAT_FIX, 5, "HSTFIX5"),
	STAT_HSTFIX_TYPE6(MocaComputeSubType.STAT_FIX, 6, "HSTFIX6"),
	STAT_HSTFIX_TYPE7(MocaComputeSubType.STAT_FIX, 7, "HSTFIX7"),
	STAT_HSTFIX_TYPE8(MocaComputeSubType.STAT_FIX, 8, "HSTFIX8"),
	STAT_HSTFIX_TYPE9(MocaComputeSubType.STAT_FIX, 9, "HSTFIX9"),
	STAT_HSTEQ_TYPE1(MocaComputeSubType.STAT_EQUI, 1, "HSTEQ1"),
	STAT_HSTEQ_TYPE2(MocaComputeSubType.STAT_EQUI, 2, "HSTEQ2"),
	STAT_HSTEQ_TYPE3(MocaComputeSubType.STAT_EQUI, 3, "HSTEQ3"),
	STAT_HSTEQ_TYPE4(MocaComputeSubType.STAT_EQUI, 4, "HSTEQ4"),
	STAT_HSTEQ_TYPE5(MocaComputeSubType.STAT_EQUI, 5, "HSTEQ5"),
	STAT_HSTEQ_TYPE6(MocaComputeSubType.STAT_EQUI, 6, "HSTEQ6"),
	STAT_HSTEQ_TYPE7(MocaComputeSubType.STAT_EQUI, 7, "HSTEQ7"),
	STAT_HSTEQ_TYPE8(MocaComputeSubType.STAT_EQUI, 8, "HSTEQ8"),
	STAT_HSTEQ_TYPE9(MocaComputeSubType.STAT_EQUI, 9, "HSTEQ9"),
	STAT_HSTDEF_TYPE1(MocaComputeSubType.STAT_DEFINED, 1, "HSTDEF1"),
	STAT_HSTDEF_TYPE2(MocaComputeSubType.STAT_DEFINED, 2, "HSTDEF2"),
	STAT_HSTDEF_TYPE3(MocaComputeSubType.STAT_DEFINED, 3, "HSTDEF3"),
	STAT_HSTDEF_TYPE4(MocaComputeSubType.STAT_DEFINED, 4, "HSTDEF4"),
	STAT_HSTDEF_TYPE5(MocaComputeSubType.STAT_DEFINED, 5, "HSTDEF5"),
	STAT_HSTDEF_TYPE6(MocaComputeSubType.STAT_DEFINED, 6, "HSTDEF6"),
	STAT_HSTDEF_TYPE7(MocaComputeSubType.STAT_DEFINED, 7, "HSTDEF7"),
	STAT_HSTDEF_TYPE8(MocaComputeSubType.STAT_DEFINED, 8, "HSTDEF8"),
	STAT_HSTDEF_TYPE9(MocaComputeSubType.STAT_DEFINED, 9, "HSTDEF9"),
	/**
	 * The chronogram is the only kind of the CHRO family and carries number 0, so the reader names
	 * it directly instead of calling get.
	 */
	STAT_CHRO(MocaComputeSubType.CHRO, 0, "CHRO"),
	STAT_MGRF1(MocaComputeSubType.MERGGRF, 1, "MGRF1"),
	STAT_MGRF2(MocaComputeSubType.MERGGRF, 2, "MGRF2"),
	STAT_MGRF3(MocaComputeSubType.MERGGRF, 3, "MGRF3"),
	STAT_MGRF4(MocaComputeSubType.MERGGRF, 4, "MGRF4"),
	STAT_MGRF5(MocaComputeSubType.MERGGRF, 5, "MGRF5"),
	STAT_MGRF6(MocaComputeSubType.MERGGRF, 6, "MGRF6"),
	STAT_MGRF7(MocaComputeSubType.MERGGRF, 7, "MGRF7"),
	STAT_MGRF8(MocaComputeSubType.MERGGRF, 8, "MGRF8"),
	STAT_MGRF9(MocaComputeSubType.MERGGRF, 9, "MGRF9"),
	/**
	 * A null family keeps these kinds out of the result tree of the observed values.
	 */
	PLACE_SOUJOURN(null, 0, "PL"),
	PLACE_SOJOURN_SPECIF(null, 0, "PL_SPECIF"),
	TRANS_FREQ(null, 0, "TR"),
	TRANS_FREQ_SPECIF(null, 0, "TR_SPECIF"),
	TRANS_HISTO(null, 0, "TR_HST");

	/** Families of results */
	public static enum MocaComputeSubType {
		STAT, STAT_HST, STAT_FIX, STAT_EQUI, STAT_DEFINED, CHRO, MERGGRF
	}

	/**
	 * Set once by the constructor; getSubType, getStatNumber, getCode and get all read these three
	 * fields.
	 */
	private final MocaComputeSubType _subType;
	private final int _statNumber;
	private final String _code;

	private MocaComputeType(MocaComputeSubType subType, int statNumber, String code) {
		_subType = subType;
		_statNumber = statNumber;
		_code = code;
	}

	/** @return the family, null for the results of places and transitions */
	public MocaComputeSubType getSubType() {
		return _subType;
	}

	/** @return the number 1 to 9 of the statistic, 0 when the kind is not of one statistic */
	public int getStatNumber() {
		return _statNumber;
	}

	/** @return the short name of the kind ("TS1", "HSTFIX5"...) */
	public String getCode() {
		return _code;
	}

	/**
	 * Returning the code makes string concatenation and list displays show "TS1" rather than the
	 * constant name.
	 */
	@Override
	public String toString() {
		return _code;
	}

	/** @return the kind of the family for the statistic number (1 to 9) */
	public static MocaComputeType get(MocaComputeSubType subType, int statNumber) {
		// Scans the constants in declaration order and returns the first match; for example
		// get(STAT_EQUI, 3) returns STAT_HSTEQ_TYPE3, while get(null, 0) stops at PLACE_SOUJOURN,
		// the first kind without a family.
		for (MocaComputeType t : values())
			if (t._subType == subType && t._statNumber == statNumber)
				return t;
		// Reached when the number is outside the family's range, such as get(STAT, 0) or get(CHRO,
		// 1); callers then receive null.
		return null;
	}
}
