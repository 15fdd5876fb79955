/*
 * Turns the computed results of a SIF into numbers and SIL levels. A SIF's results are the case
 * analysis named after its variable name. Inside it, getResult finds a variable's target,
 * getLastValue takes a column of the last point, and getMean is that column at IDX_MEAN. PFD uses
 * the PR compute type and PFH the UFI type, and getSIL maps either value to a level. A missing
 * analysis, result or point gives NaN and never an exception, apart from the results errors, which
 * are logged.
 */
package SIL.Util;

import Bool.Computation.BDDComputeTypes;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.ComputeType;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.DataManager;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;

import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

/**
 * Reading of the results of the SIFs: the average PFD (probability of failure, on demand) and PFH
 * (frequency of failure) of a target are the running mean (third column) of its last point in
 * the case analysis named after the SIF, and give the SIL reached.
 */
public final class SILComputationUtils {

	/** Column of the running mean in the points of the results */
	public static final int IDX_MEAN = 2;

	private SILComputationUtils() {
	}

	/**
	 * @return the SIL of an average PFD (SIL n for 10^-(n+1) &lt;= PFD &lt; 10^-n) or PFH (SIL n for
	 *         10^-(n+5) &lt;= PFH &lt; 10^-(n+4)), 0 for NaN or a too high value, 4 at most
	 */
	public static int getSIL(double value, boolean pfd) {
		// NaN and negative values give SIL 0.
		if (Double.isNaN(value) || value < 0.)
			return 0;
		// Zero would make the logarithm infinite, so it is taken directly as the best level.
		if (value == 0.)
			return 4;
		// Example: PFD 5e-3 gives -log10 = 2.30, ceil = 3, minus 1 = SIL 2; PFH 5e-8 gives
		// ceil(7.30) = 8, minus 1 minus 4 = SIL 3. The 1e-12 stops a logarithm just above a whole
		// number from moving the value into the next band.
		int sil = (int) Math.ceil(-Math.log10(value) - 1e-12) - 1 - (pfd ? 0 : 4);
		// A value above 1 gives a negative level and 1e-6 as a PFD gives 5, so the result is
		// clamped to the range 0 to 4.
		return Math.max(0, Math.min(4, sil));
	}

	/**
	 * @return the bounds of the SIL bands of an average PFD (or PFH), in increasing order: band 0
	 *         (the lowest values) is SIL 4, band 4 SIL 0
	 */
	public static String getSILBounds(boolean pfd) {
		// Space-separated bounds in increasing order: four bounds cut the values into five bands.
		return pfd ? "1e-4 1e-3 1e-2 1e-1" : "1e-8 1e-7 1e-6 1e-5";
	}

	/** @return the running mean at the end of the results of the variable, NaN when none */
	public static double getMean(Document doc, CaseAnalysis ca, String varName, ComputeType type) {
		return getLastValue(doc, ca, varName, type, IDX_MEAN);
	}

	/**
	 * @param idx column of the points: 0 the time (hours), 1 the value, IDX_MEAN the running mean
	 * @return the column of the last point of the results of the variable, NaN when none
	 */
	public static double getLastValue(Document doc, CaseAnalysis ca, String varName, ComputeType type, int idx) {
		CAResult result = getResult(doc, ca, varName, type);
		// No result, or a result without points, gives NaN.
		if (result == null || result.isEmpty())
			return Double.NaN;
		Object val = ((CAPoint) result.getLast()).getValue(idx);
		// A non-numeric cell also gives NaN.
		return (val instanceof Number) ? ((Number) val).doubleValue() : Double.NaN;
	}

	/** @return the result of a type of the variable in the case analysis, null when none */
	public static CAResult getResult(Document doc, CaseAnalysis ca, String varName, ComputeType type) {
		// A SIF that was never computed has no case analysis, and the lookup stops here.
		if (ca == null)
			return null;
		try {
			CATarget target = ca.getTarget(doc.getLogicalManager().getComputeHelper(), varName);
			return ca.getCAResult(0, type, target);
		}
		catch (WrongResultsComputationException e) {
			// A results error is logged and handled like a missing result.
			Loggeur.log(e);
			return null;
		}
	}

	/**
	 * @param var the SIF or one of its parts
	 * @return the expected number of spurious trips of the variable over the computed time and per
	 *         year (from the mean of its spurious trip frequency), NaN when not computed
	 */
	public static double[] getSpuriousTrips(SSIF sif, LogSILBDDVariable var) {
		Document doc = sif.getDoc();
		// The analysis is the one named after the SIF, even when var is only one of its parts.
		CaseAnalysis ca = doc.getResultBank().getCaseAnalysis(sif.getVariableName());
		String name = var.getSpuriousVarName();
		double meanW = getMean(doc, ca, name, BDDComputeTypes.UFI);
		double time = getLastValue(doc, ca, name, BDDComputeTypes.UFI, 0);
		// Example: a mean frequency of 1e-5 per hour with a last point at 8760 h gives 0.0876
		// trips over the computed time, and 1e-5 times the hours of a year per year; a NaN mean
		// makes both values NaN.
		return new double[] { meanW * time, meanW * TimeUnit.getHoursInAYear() };
	}

	/** @return the average PFD computed for the SIF, NaN when not computed */
	public static double getPFD(Document doc, SSIF sif) {
		return getMean(doc, doc.getResultBank().getCaseAnalysis(sif.getVariableName()), sif.getVariableName(), BDDComputeTypes.PR);
	}

	/** @return the average PFH computed for the SIF, NaN when not computed */
	public static double getPFH(Document doc, SSIF sif) {
		return getMean(doc, doc.getResultBank().getCaseAnalysis(sif.getVariableName()), sif.getVariableName(), BDDComputeTypes.UFI);
	}

	/** @return true when the SIF has results to show */
	public static boolean withResult(DataManager mng, SSIF sif) {
		// A NaN value means not computed; a null manager also means no result.
		return mng != null && !Double.isNaN(sif.getPFDorPFH(sif));
	}
}
