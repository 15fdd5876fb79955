/*
 * Models a system of SIFs whose results are written into "acquiredPFD" and "acquiredPFH", both NaN
 * until computed. getComputedValue picks one of them according to isPFD, and getAchievedSIL maps
 * it to a SIL. getConclusion and getRemark compare that SIL with "expvalue", the required SIL. In
 * the tree only the SIF sons appear, and the tooltip shows the conclusion.
 */
package SIL.Doc;

import Cvt.Arbo.CvtTreeUserObject;

import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

/**
 * A system of SIFs protecting against the same hazard: it fails when its SIFs (its sons) fail k
 * out of n, by default all of them. Its required SIL and RRF are its properties "expvalue" and
 * "exprrf"; its results are kept as those of a SIF.
 */
public class SLogSys extends SLogWithSons implements WithReportProp, CvtTreeUserObject {

	public SLogSys() {
		setProperty("expvalue", new CvtLong(1L));
		setProperty("exprrf", new CvtFloat(10.));
		setProperty("isValid", new CvtBool(false));
		setProperty("acquiredPFD", new CvtFloat(Double.NaN));
		setProperty("acquiredPFH", new CvtFloat(Double.NaN));
	}

	@Override
	public int getDataType() {
		return 505;
	}

	@Override
	public String getXMLKey() {
		return "ssys";
	}

	@Override
	public String getBaseName() {
		return "SYS";
	}

	@Override
	protected int getSpuriousK(int n) {
		// Returning n makes printKOutOfN need only one spurious son, so the system trips as soon
		// as any SIF trips, whatever "cgfk" is.
		return n;
	}

	@Override
	public boolean isPFD() {
		// A single SIF in PFH mode turns the whole system to PFH; a system with no SIF counts as
		// PFD.
		for (LogSILBDDVariable son : getSons())
			if (son instanceof SSIF && !((SSIF) son).isPFD())
				return false;
		return true;
	}

	@Override
	public boolean isInvalidate() {
		return !getBoolProperty("isValid");
	}

	/** @return the average PFD or PFH computed, NaN when not computed */
	public double getComputedValue() {
		Object val = getProperty(isPFD() ? "acquiredPFD" : "acquiredPFH");
		// A missing result reads as NaN, the same as a result not yet computed.
		return val == null ? Double.NaN : ((Number) val).doubleValue();
	}

	@Override
	public int getAchievedSIL() {
		return SILComputationUtils.getSIL(getComputedValue(), isPFD());
	}

	@Override
	public String getConclusion() {
		if (Double.isNaN(getComputedValue()))
			return ResSIL.getString("DLG_SIF_CONCLUSION_NOT_COMPUTED");
		// The conclusion is OK when the achieved SIL is at least the required one; for example,
		// required 2 and achieved 3 gives OK, and achieved 1 gives KO.
		int required = getLongProperty("expvalue").intValue();
		return ResSIL.getString(getAchievedSIL() >= required ? "DLG_SIF_CONCLUSION_OK" : "DLG_SIF_CONCLUSION_KO");
	}

	@Override
	public String getRemark() {
		if (Double.isNaN(getComputedValue()))
			return "";
		return ResSIL.msgFormat("DLG_SIF_REMARK_COMPUTED_MF", getAchievedSIL());
	}

	/* ***********************
	 * Tree of the systems
	 *************************/

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

	@Override
	public String getToolTip(MouseEvent e) {
		return getConclusion();
	}

	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		// Sons that are not SSIF are left out of the tree.
		Collection<CvtTreeUserObject> sifs = new ArrayList<CvtTreeUserObject>();
		for (LogSILBDDVariable son : getSons())
			if (son instanceof SSIF)
				sifs.add((SSIF) son);
		return sifs;
	}
}
