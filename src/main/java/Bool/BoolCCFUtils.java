/*
 * Queries the CCF groups that list a logical among their members, found as the groups using it
 * through LogCCF.PROP_LOGICALS.
 */
package Bool;

import Bool.Doc.LogCCF;
import Bool.Res.ResAralia;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

/**
 * The common cause failure groups of a failure mode.
 */
public final class BoolCCFUtils {

	private BoolCCFUtils() {
	}

	/**
	 * @param except a group not to count (null for none).
	 * @return true when the logical is a member of a CCF group.
	 */
	public static boolean hasCCF(Logical log, LogCCF except) {
		// Groups are compared by identity, and any group other than except is enough; a logical
		// that is only in except gives false.
		for (LogCCF ccf : log.getParentUsers(LogCCF.class, LogCCF.PROP_LOGICALS))
			if (ccf != except)
				return true;
		return false;
	}

	/** Checks that the logical is a member of one CCF group at most. */
	public static boolean isCorrect(Logical log, GRIFMessages mess) {
		// Membership in two or more groups is reported as an error on the logical, while no group
		// or one group is accepted.
		if (log.getParentUsers(LogCCF.class, LogCCF.PROP_LOGICALS).size() > 1) {
			GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("VERIFY_CCF_SEVERAL"));
			return false;
		}
		return true;
	}
}
