/*
 * Models a safety function as a node whose sons are its parts, and answers every result question
 * from values stored in its properties rather than by computing them. getPFDorPFH is the single
 * reader of those values. It picks "acquiredPFD" or "acquiredPFH" through isPFD, which depends on
 * the request mode of the SRS found by getSRS. The RRF, the SIL, the shares, the conclusion and
 * the remark are all derived from it. The achieved SIL is the lower of the computed SIL and the
 * smallest architectural maximum over the parts, so both getComputedSil and
 * getMaxSILOfArchitecture feed the conclusion.
 */
package SIL.Doc;

import Bool.SRS.LogSRS;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Logical.Logical;

import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A safety instrumented function: its sensors, its logic solver and its actuators (three parts,
 * in that order) in series. Its requirements are in its SRS (the type-55 logical referring to it
 * by "resultRef"); the results of its last computation are kept in its properties
 * ("acquiredPFD", "acquiredPFH", "acquiredSil", "acquiredRRF", and "isValid" until the data
 * changes).
 */
public class SSIF extends SLogWithSons implements WithReportProp, CvtTreeUserObject {

	/**
	 * Starts not valid and with NaN values, so getConclusion reports "not computed" and getRemark
	 * stays empty until a computation writes the results.
	 */
	public SSIF() {
		setProperty("isValid", new CvtBool(false));
		setProperty("acquiredSil", new CvtLong(0L));
		setProperty("acquiredRRF", new CvtFloat(0.));
		setProperty("acquiredPFD", new CvtFloat(Double.NaN));
		setProperty("acquiredPFH", new CvtFloat(Double.NaN));
		setProperty("cmt3", "");
		setProperty("action", "");
	}

	@Override
	public int getDataType() {
		return 501;
	}

	@Override
	public String getXMLKey() {
		return "ssif";
	}

	@Override
	public String getBaseName() {
		return "SIF";
	}

	@Override
	public SSIF getSif() {
		return this;
	}

	/** @return the part of the given kind, null when the SIF is not built */
	public SPart getPart(SPart.PartID id) {
		// The partid is compared by identity, which holds for enum constants; the first matching
		// son wins.
		for (LogSILBDDVariable son : getSons())
			if (son instanceof SPart && son.getProperty("partid") == id)
				return (SPart) son;
		return null;
	}

	/** @return true when the SIF has its three parts */
	public boolean isBuilded() {
		return getPart(SPart.PartID.SENSORS) != null && getPart(SPart.PartID.SOLVERS) != null
			&& getPart(SPart.PartID.ACTUATORS) != null;
	}

	/** @return every component of the SIF, those of the architectures referred to included */
	public List<SLogComponent> getAllComponentsRec() {
		return getAllComponentsRec(true);
	}

	/** @return the SRS of the SIF, null when it has none */
	public LogSRS getSRS() {
		// Several logicals may refer to this SIF by "resultRef"; only the one whose referred
		// logical is this very object is kept.
		for (LogSRS srs : getParentUsers(LogSRS.class, "resultRef"))
			if (srs.getRefLogical() == this)
				return srs;
		return null;
	}

	/** The parts are in series: the SIF fails as soon as one part fails, and trips as soon as one trips. */
	@Override
	public int getK() {
		return getSonsCount();
	}

	@Override
	protected int getSpuriousK(int n) {
		return n;
	}

	/* ***********************
	 * Results
	 *************************/

	@Override
	public boolean isPFD() {
		LogSRS srs = getSRS();
		// A missing SRS, or a request that is not a RequestModeType, makes the SIF a PFD one by
		// default.
		Object request = (srs == null) ? null : srs.getProperty("request");
		return !(request instanceof RequestModeType) || ((RequestModeType) request).isPFD();
	}

	@Override
	public boolean isInvalidate() {
		return !getBoolProperty("isValid");
	}

	/** @return the average PFD or PFH of the SIF or of one of its parts, NaN when not computed */
	public double getPFDorPFH(SBDDVariable target) {
		Object val = ((Logical) target).getProperty(isPFD() ? "acquiredPFD" : "acquiredPFH");
		// An absent property gives NaN, the marker every caller uses for "not computed".
		return val == null ? Double.NaN : ((Number) val).doubleValue();
	}

	/** @return the risk reduction factor (1/PFD, or 1/PFH) of the SIF or of one of its parts */
	public double getRRH(SBDDVariable target) {
		// NaN stays NaN and a zero value gives infinity; for example a PFD of 0.002 gives 500.
		return 1. / getPFDorPFH(target);
	}

	/** @return the SIL reached by the value of the SIF or of one of its parts */
	public double getSIL(SBDDVariable target) {
		return SILComputationUtils.getSIL(getPFDorPFH(target), isPFD());
	}

	/** @return the share (fraction) of the SIF's value due to a part, 1 for the SIF itself */
	public double getContribution(SBDDVariable target) {
		if (target == this)
			return 1.;
		// Shares are taken against the sum of the parts: parts at 1e-3, 2e-3 and 7e-3 give the
		// second a share of 0.2; when all values are zero the division yields NaN.
		double sum = 0.;
		for (LogSILBDDVariable part : getSons())
			sum += getPFDorPFH(part);
		return getPFDorPFH(target) / sum;
	}

	/** @return the SIL reached by the computed PFD or PFH, 0 when not computed */
	public int getComputedSil() {
		return SILComputationUtils.getSIL(getPFDorPFH(this), isPFD());
	}

	/** @return the computed risk reduction factor */
	public double getComputedRRF() {
		return getRRH(this);
	}

	/** @return the highest SIL the architectures of the parts allow */
	public int getMaxSILOfArchitecture() {
		// Starts at 4 so a SIF without parts is limited by nothing; each part can only lower it.
		int max = 4;
		for (LogSILBDDVariable son : getSons())
			if (son instanceof SPart)
				max = Math.min(max, ((SPart) son).getMaxSILOfArchitecture());
		return max;
	}

	@Override
	public int getAchievedSIL() {
		// For instance a computed SIL 3 with an architecture allowing 2 achieves 2.
		return Math.min(getComputedSil(), getMaxSILOfArchitecture());
	}

	/** @return the SIL required by the SRS, 0 without SRS */
	public int getRequiredSIL() {
		LogSRS srs = getSRS();
		return srs == null ? 0 : srs.getRequieredSIL();
	}

	@Override
	public String getConclusion() {
		if (Double.isNaN(getPFDorPFH(this)))
			return ResSIL.getString("DLG_SIF_CONCLUSION_NOT_COMPUTED");
		// Without an SRS the required SIL is 0, so any computed SIF concludes OK.
		return ResSIL.getString(getAchievedSIL() >= getRequiredSIL() ? "DLG_SIF_CONCLUSION_OK" : "DLG_SIF_CONCLUSION_KO");
	}

	@Override
	public String getRemark() {
		if (Double.isNaN(getPFDorPFH(this)))
			return "";
		// The architecture message is chosen only when it is the limit, e.g. computed 3 over a
		// maximum of 2; otherwise only the computed SIL is reported.
		if (getComputedSil() > getMaxSILOfArchitecture())
			return ResSIL.msgFormat("DLG_SIF_REMARK_ARCHI_MF", getComputedSil(), getMaxSILOfArchitecture());
		return ResSIL.msgFormat("DLG_SIF_REMARK_COMPUTED_MF", getComputedSil());
	}

	/** A SIF is a leaf of the tree of the systems. */
	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		return new ArrayList<CvtTreeUserObject>();
	}
}
