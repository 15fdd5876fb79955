/*
 * Reuses every law of MoK10LawManager under key "MoK12", and adds a check that an exponential
 * law's rate, evaluated with the given helper, is not 0.
 */
package Moca;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

/**
 * Delay laws of the transitions of the nets of Moca 12: the laws of Moca 10 under their own key.
 */
public class MoK12DelayManager extends MoK10LawManager {
	@Override
	public String getKey() {
		return "MoK12";
	}

	/**
	 * An exponential law must have a rate that is not 0: otherwise a warning is given for the
	 * logical.
	 * @return false when the rate is 0
	 */
	public static boolean isCorrectLambda(Law law, Logical log, GRIFMessages msgs, EvaluateHelper helper) {
		// Laws other than exponential always pass.
		if (law.getID() != EXP)
			return true;
		Param rate = law.getParamWithID(MocaParam.RATE);
		// A law without a rate parameter passes; only an evaluated rate of exactly 0 fails.
		if (rate != null && rate.getDoubleValue(helper) == 0) {
			GRIFMessageLog.addLogicalWarning(msgs, log, ResMoca.getString("VERIFY_LAW_RATE_NOT_NULL"));
			return false;
		}
		return true;
	}
}
