/*
 * A voting channel placed inside a part. Its kind (sensors, actuators or other) comes from the
 * SPart above it, so isForSensors, isForActuators and the spurious vote depend on where it sits in
 * the tree. Fault tolerance adds the channel's own margin over k to the weakest tolerance among
 * its sons. getExpectedTripLimit gives the "tripLimit" that matches a given vote and "sord" type.
 */
package SIL.Doc;

import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

/**
 * A channel of a part: sensors, solvers, or groups of actuators voting k out of n. A channel of
 * sensors says how its detected failures act (property "sord": S they trip, D they degrade the
 * vote, M the number of them that trips is chosen, property "tripLimit"). A channel of actuators
 * has a second beta ("beta2", "beta2DD") for the common failures of its secondary actuators.
 */
public class SChanel extends SLogWithSons {

	/**
	 * Defaults: detected failures trip (S), one sensor trips the channel, not a single function,
	 * and both second betas are zero.
	 */
	public SChanel() {
		setProperty("sord", "S");
		setProperty("tripLimit", new CvtLong(1L));
		setProperty("uniqueFonction", new CvtBool(false));
		setProperty("beta2", new CvtFloat(0.));
		setProperty("beta2DD", new CvtFloat(0.));
	}

	@Override
	public int getDataType() {
		return 503;
	}

	@Override
	public String getXMLKey() {
		return "schanel";
	}

	@Override
	public String getBaseName() {
		return "C";
	}

	/** @return the kind of the part holding the channel, null out of a part */
	public SPart.PartID getPartID() {
		SLogWithSons parent = getParent();
		// A channel whose parent is not an SPart has a null kind, so both isForSensors and
		// isForActuators return false.
		return (parent instanceof SPart) ? ((SPart) parent).getPartID() : null;
	}

	public boolean isForSensors() {
		return getPartID() == SPart.PartID.SENSORS;
	}

	public boolean isForActuators() {
		return getPartID() == SPart.PartID.ACTUATORS;
	}

	/** @return the configuration as displayed, such as "2oo3" */
	public String getConfiguration() {
		// With k = 2 and three true sons this gives "2oo3".
		return getK() + "oo" + getTrueSonsCount();
	}

	/** @param dd true for the beta of the dangerous detected failures */
	public double getEffectiveBeta1(boolean dd) {
		return getEffectiveBeta("beta", dd);
	}

	/** @param dd true for the beta of the dangerous detected failures */
	public double getEffectiveBeta2(boolean dd) {
		return getEffectiveBeta("beta2", dd);
	}

	/** @return the number of failed sons the channel bears, plus the tolerance of its groups */
	public int getHardwareFaultTolerance() {
		// min is the smallest tolerance among the sons. Any son that is not a group counts as 0,
		// so one plain component brings min to 0. With no sons, min stays 0.
		int min = 0;
		boolean first = true;
		for (LogSILBDDVariable son : getSons()) {
			int hft = (son instanceof SComponentGroup) ? ((SComponentGroup) son).getHardwareFaultTolerance() : 0;
			min = first ? hft : Math.min(min, hft);
			first = false;
		}
		// Example: three true sons, k = 2, each son a group of tolerance 1 gives max(0, 3-2) + 1 =
		// 2. If k exceeds the son count, the first term is clamped to 0.
		return Math.max(0, getTrueSonsCount() - getK()) + min;
	}

	/**
	 * A channel of sensors trips when "tripLimit" sensors trip; the others trip as a vote.
	 */
	@Override
	protected int getSpuriousK(int n) {
		// Example: four sensors with tripLimit 1 give a spurious k of 4-1+1 = 4; with tripLimit 4
		// it is 1.
		if (isForSensors())
			return n - getLongProperty("tripLimit").intValue() + 1;
		return super.getSpuriousK(n);
	}

	/** @return the configuration type as displayed */
	public static String getDisplayableConfigType(String sord) {
		return ResSIL.getString("DLG_ARCH_CFG_CHANEL_TYPE_" + sord);
	}

	/**
	 * @return the number of sensors whose detected failure trips a channel k out of n: one for a
	 *         single function, k when detected failures trip (S), n-k+1 when they degrade the
	 *         vote (D)
	 */
	public static long getExpectedTripLimit(int n, int k, String cfgType, boolean isUniqueFunction) {
		// A single function overrides the vote type, so it always gives 1 whatever n and k are.
		if (isUniqueFunction)
			return 1L;
		// Example: n = 3, k = 2 with "D" gives 2; n = 2, k = 3 with "D" would give 0 but is
		// clamped to 1.
		if ("D".equals(cfgType))
			return Math.max(1, n - k + 1);
		// Any type other than "D", including "S", "M" and null, falls through to k.
		return k;
	}
}
