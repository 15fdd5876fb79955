/*
 * Describes a group of periods either as an explicit list or as a periodic rule evaluated from
 * four formulas. getPeriods is the read path: for an explicit set it returns the stored list, and
 * for a periodic one it builds fresh, non-modifiable CvtPeriod objects that each remember this
 * set. isEmpty answers from the stored text without evaluating anything. isCorrect checks every
 * formula and, for periodic sets, that the repetition is not shorter than the length.
 */
package Petro.Planning;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Set of periods: the periods given one by one ("periods"), or, for a periodic set ("Periodic"),
 * "Count" periods of "Length" every "Period" hours from "T0".
 */
public class CvtPeriodSet extends LogPropWithFormatLogicalsExpression
{
	public CvtPeriodSet()
	{
		setProperty("Name", "");
		setProperty("periods", new ArrayList<CvtPeriod>());
		setProperty("Periodic", new CvtBool(false));
		setProperty("T0", new FormatLogicals("0.0"));
		setProperty("Period", new FormatLogicals("8760.0"));
		setProperty("Length", new FormatLogicals("0.0"));
		setProperty("Count", new FormatLogicals("1"));
	}

	/** @return the periods given one by one */
	@SuppressWarnings("unchecked")
	public List<CvtPeriod> getDefinedPeriods()
	{
		return (List<CvtPeriod>) getProperty("periods");
	}

	public boolean isPeriodic()
	{
		return getBoolProperty("Periodic");
	}

	/** @return the periods of the set, those of a periodic set being computed */
	public List<CvtPeriod> getPeriods(EvaluateHelper helper)
	{
		if (!isPeriodic())
			return getDefinedPeriods();
		List<CvtPeriod> periods = new ArrayList<CvtPeriod>();
		double t0 = helper.evaluateObjectWitoutError(getFLProperty("T0"));
		double period = helper.evaluateObjectWitoutError(getFLProperty("Period"));
		double length = helper.evaluateObjectWitoutError(getFLProperty("Length"));
		double count = helper.evaluateObjectWitoutError(getFLProperty("Count"));
		// Count is a double, and the loop runs while i is below it, so 2.5 gives three periods and
		// NaN gives none. Example: T0 100, Period 8760, Length 24, Count 3 gives Name_1 at 100,
		// Name_2 at 8860 and Name_3 at 17620, each 24 long.
		for (int i = 0; i < count; i++)
		{
			CvtPeriod p = new CvtPeriod(getProperty("Name") + "_" + (i + 1), t0 + i * period, length);
			p.setModifiable(false);
			// Adds straight to the list, without the duplicate check of addPeriodSet.
			p.getPeriodSets().add(this);
			periods.add(p);
		}
		return periods;
	}

	/** @return true when the set holds no period */
	public boolean isEmpty()
	{
		if (isPeriodic())
			return getFLProperty("Count").getFormatedText().trim().matches("0*(\\.0*)?");
		return getDefinedPeriods().isEmpty();
	}

	public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String desc)
	{
		boolean correct = true;
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		// compilFormat is given a RecupFL over fls, and each FormatLogicals then in fls is
		// checked.
		compilFormat(new Cvt.Logical.FormatLogicals.RecupFL(fls));
		for (FormatLogicals fl : fls)
			correct &= FormatLogicals.isCorrect(log, mess, opts, fl, desc, false, false);
		if (correct && isPeriodic() && log.getDoc() != null)
		{
			EvaluateHelper helper = log.getDoc().getLogicalManager().getEvaluateHelper();
			// The >= is negated so that a NaN Period or Length also fails. Period 8 with Length 10
			// is rejected, while Period 10 with Length 10 passes.
			if (!(helper.evaluateObjectWitoutError(getFLProperty("Period")) >= helper.evaluateObjectWitoutError(getFLProperty("Length"))))
			{
				GRIFMessageLog.addLogicalError(mess, log, desc + " : " + ResPetro.getString("VERIFY_PERIOD_SHORTER_THAN_LENGTH"));
				correct = false;
			}
		}
		return correct;
	}

	@Override
	public CvtPeriodSet clone()
	{
		return (CvtPeriodSet) super.clone();
	}
}
