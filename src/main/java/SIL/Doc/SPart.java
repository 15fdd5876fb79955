/*
 * A part keeps only SChanel sons and derives its architectural limits from them. The fault
 * tolerance comes from the channel vote and the weakest channel. The SFF is the minimum over all
 * components, referenced ones included. The standard is the part's own when activated, else the
 * document's. getMaxSILOfArchitecture feeds all three to the standard, in PFD mode when the part
 * has no SIF.
 */
package SIL.Doc;

import Cvt.Document;

import SIL.Res.ResSIL;
import SIL.Util.StandardIEC;

import Util.Bean.CvtBool;
import Util.EnumWithDesc;

import java.util.List;

/**
 * One of the three parts of a SIF (property "partid"): its channels voting k out of n. A part may
 * follow its own standard for its architectural constraints ("cgfspecificnormeactivate" and
 * "cgfspecificnorme") instead of the standard of the document.
 */
public class SPart extends SLogWithSons {

	/** The kind of a part */
	public enum PartID implements EnumWithDesc {
		/**
		 * Each constant holds the resource key of its description.
		 */
		SENSORS("DLG_SIL_SENSORS"), SOLVERS("DLG_SIL_SOLVER"), ACTUATORS("DLG_SIL_ACTUATORS");

		private final String _desc;

		private PartID(String desc) {
			_desc = desc;
		}

		@Override
		public String getDesc() {
			return ResSIL.getString(_desc);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}
	}

	public SPart() {
		setProperty("partid", PartID.SENSORS);
		setProperty("cgfspecificnormeactivate", new CvtBool(false));
		setProperty("cgfspecificnorme", StandardIEC.IEC.IEC_61511_2016.name());
	}

	@Override
	public int getDataType() {
		return 502;
	}

	@Override
	public String getXMLKey() {
		return "spart";
	}

	@Override
	public String getBaseName() {
		return "P";
	}

	@Override
	public List<SChanel> getSons() {
		// Sons of any other kind are left out of this list.
		return getFLProperty(PROP_SONS).getAttachedLogicals(SChanel.class);
	}

	public PartID getPartID() {
		return (PartID) getProperty("partid");
	}

	public boolean isForSensors() {
		return getPartID() == PartID.SENSORS;
	}

	public boolean isForActuators() {
		return getPartID() == PartID.ACTUATORS;
	}

	/** @param dd true for the beta of the dangerous detected failures */
	public double getEffectiveBeta(boolean dd) {
		return getEffectiveBeta("beta", dd);
	}

	/** @return the standard the architectural constraints of the part follow */
	public StandardIEC.IEC getStandard() {
		// The part's own standard takes precedence; then the "Aralia"/"StandardIEC" document
		// option; then IEC 61511 2016 when there is no document or no option. Enum.valueOf throws
		// IllegalArgumentException on an unknown name.
		if (getBoolProperty("cgfspecificnormeactivate"))
			return StandardIEC.IEC.valueOf(getProperty("cgfspecificnorme").toString());
		Document doc = getDoc();
		Object std = (doc == null) ? null : doc.getDocOptions().getProperty("Aralia", "StandardIEC");
		return std == null ? StandardIEC.IEC.IEC_61511_2016 : StandardIEC.IEC.valueOf(std.toString());
	}

	/**
	 * @return the hardware fault tolerance of the part: the number of failed channels it bears,
	 *         plus the fault tolerance of its weakest channel
	 */
	public int getHardwareFaultTolerance() {
		// Two channels at cgfk 1, each tolerating 0 faults, give 2-1+0 = 1. A part with no channel
		// gives 0.
		int min = Integer.MAX_VALUE;
		for (SChanel ch : getSons())
			min = Math.min(min, ch.getHardwareFaultTolerance());
		if (min == Integer.MAX_VALUE)
			return 0;
		// Math.max keeps the vote's share at 0 when k exceeds the number of sons.
		return Math.max(0, getTrueSonsCount() - getK()) + min;
	}

	/** @return the highest SIL the architecture of the part allows under its standard */
	public int getMaxSILOfArchitecture() {
		SSIF sif = getSif();
		boolean pfd = (sif == null) || sif.isPFD();
		return getStandard().getMaxSIL(getHardwareFaultTolerance(), getSafeFailureFraction(), pfd);
	}

	/** @return the lowest safe failure fraction of the components of the part */
	public double getSafeFailureFraction() {
		// Starting from 1 makes a part with no components report 1; components at 0.8 and 0.95
		// give 0.8.
		double sff = 1.;
		for (SLogComponent comp : getAllComponentsRec(true))
			sff = Math.min(sff, comp.getSafeFailureFraction());
		return sff;
	}

	/** @return the highest SIL the architecture allows, as shown in the reports */
	public String getMaxSILOfArchitectureTxt() {
		return "SIL " + getMaxSILOfArchitecture();
	}
}
