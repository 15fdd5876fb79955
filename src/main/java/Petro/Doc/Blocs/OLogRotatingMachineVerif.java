/*
 * Checks the values of a rotating machine and reports each problem through GRIFMessages, returning
 * false if any check fails. Results are and-ed into one flag instead of returning at the first
 * failure, so one call reports every problem. Which values get checked depends on the machine's
 * flags: the utility and relative-capacity flags, critical, degraded and common-cause failures,
 * and maintenance planning. Every condition set among its properties is also checked.
 */
package Petro.Doc.Blocs;

import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithUtilities;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

/**
 * Checks of the values of a rotating machine: its capacity, the rates and times of repair of its
 * failure modes switched on, its conditions and its planning of maintenance.
 */
public class OLogRotatingMachineVerif
{
	public static boolean isCorrect(OLogRotatingMachine m, GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean correct = true;
		// A utility machine always has "Nk" checked as an expression, even when the relative flag
		// is set. For other machines with the flag set, the relative value must be a constant
		// instead.
		if (!m.isUtility() && m.getBoolProperty(OLogRotatingMachine.PROP_WITH_NK_REL))
			correct &= OComponentUtils.isCorrectConstant(m, mess, opts, m.getFLProperty(OLogRotatingMachine.PROP_NK_REL), ResPetro.getString("DLG_EDIT_BLOC_NK_REL"));
		else
			correct &= OComponentUtils.isCorrectExpression(m, mess, opts, m.getFLProperty(OLogRotatingMachine.PROP_NK), ResPetro.getString("DLG_EDIT_BLOC_NK"));
		// The repair time on the start tab is checked for every machine, whatever its flags.
		correct &= OComponentUtils.isCorrectMttr(m, mess, m.getFLProperty(OLogRotatingMachine.PROP_MTTR_FTS), ResPetro.getString("DLG_EDIT_TAB_START"));
		if (m.getBoolProperty(OLogRotatingMachine.PROP_WITH_CF))
		{
			correct &= OComponentUtils.isCorrectLambda(m, mess, m.getFLProperty(OLogRotatingMachine.PROP_LAMBDA_C), ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"));
			correct &= OComponentUtils.isCorrectMttr(m, mess, m.getFLProperty(OLogRotatingMachine.PROP_MTTR_C), ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"));
			// Each critical failure's "lambdaPrct" is checked as a probability, and any message
			// names the failure itself.
			for (CriticalFailure cf : m.getCriticalFailures())
				correct &= OComponentUtils.isCorrectProba(m, mess, cf.getFLProperty("lambdaPrct"), cf.getName());
		}
		if (m.getBoolProperty(OLogRotatingMachine.PROP_WITH_DEGRADED_FAILURE))
		{
			correct &= OComponentUtils.isCorrectLambda(m, mess, m.getFLProperty(OLogRotatingMachine.PROP_LAMBDA_D), ResPetro.getString("DLG_EDIT_TAB_DEGRADED_FAILURE"));
			correct &= OComponentUtils.isCorrectMttr(m, mess, m.getFLProperty(OLogRotatingMachine.PROP_MTTR_D), ResPetro.getString("DLG_EDIT_TAB_DEGRADED_FAILURE"));
		}
		// For common-cause failure, only the machine's repair time is checked. No rate is checked
		// on the machine here.
		if (m.getBoolProperty(OLogRotatingMachine.PROP_WITH_CCF))
			correct &= OComponentUtils.isCorrectMttr(m, mess, m.getFLProperty(OLogRotatingMachine.PROP_MTTR_CCF), ResPetro.getString("DLG_EDIT_TAB_CC_FAILURE"));
		// the conditions on the utilities are on the components of the other side
		for (String key : m.getPropertiesKeys())
			if (m.getProperty(key) instanceof OConditionSet && key.equals(OComponentWithUtilities.PROP_UTILITIES))
				correct &= ((OConditionSet) m.getProperty(key)).isCorrect(m, mess, opts, m.getExport() + " : " + key);
			else if (m.getProperty(key) instanceof OConditionSet)
				correct &= ((OConditionSet) m.getProperty(key)).isCorrect(m, mess, opts, m.getExport() + " : " + key, m.isUtility());
		// The planning check is delegated to the machine, with the label of the maintenance tab
		// used for the messages.
		if (m.getBoolProperty(OLogRotatingMachine.PROP_WITH_PM))
			correct &= m.isCorrectPlanning(m, mess, opts, ResPetro.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE"));
		return correct;
	}
}
