/*
 * Works only on a machine with critical failures turned on. It builds a new additional-failure
 * list: clones of the existing entries, then one entry per critical failure with exponential laws
 * built from formula text. It then writes that list, turns additional failures on and critical
 * failures off, in that order, through run.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Moca.MoK10LawManager;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the critical failures of each selected machine into additional failures: the rate of
 * each is its share of the rate of critical failures, its repair the time to repair it (the
 * machine's when empty).
 */
public class OCmdSwitchPCToPAdd extends OCmdAddFailure
{
	public OCmdSwitchPCToPAdd(Document doc)
	{
		super(doc);
	}

	@Override
	protected void change(OLogRotatingMachine log)
	{
		// A machine with critical failures off is left untouched.
		if (!log.getBoolProperty(OLogRotatingMachine.PROP_WITH_CF))
			return;
		List<AdditionalFailure> failures = new ArrayList<AdditionalFailure>();
		// Existing entries are cloned, so the new list holds its own copies rather than the
		// objects of the property it replaces.
		for (AdditionalFailure af : log.getAdditionalFailures())
			failures.add(af.clone());
		String lambda = log.getFLProperty(OLogRotatingMachine.PROP_LAMBDA_C).getFormatedText();
		String mttr = log.getFLProperty(OLogRotatingMachine.PROP_MTTR_C).getFormatedText();
		LawManager mng = LawManager.getManager("MoK12");
		for (CriticalFailure cf : log.getCriticalFailures())
		{
			AdditionalFailure af = new AdditionalFailure();
			af.setProperty("name", cf.getProperty("name"));
			String own = ((FormatLogicals) cf.getProperty("Mttr")).getFormatedText();
			// The failure rate is the machine's critical rate times the entry's share, kept as
			// text. For example, rate "2e-4" and share "0.3" give "(2e-4) * (0.3)".
			af.setProperty("lawFailure", law(mng, "(" + lambda + ") * (" + ((FormatLogicals) cf.getProperty("lambdaPrct")).getFormatedText() + ")"));
			// The repair rate is one over the entry's own MTTR, or over the machine's MTTR when
			// the entry's text is null or blank. For example, a blank own MTTR and a machine MTTR
			// of "48" give "1 / (48)".
			af.setProperty("lawRep", law(mng, "1 / (" + (own == null || own.trim().isEmpty() ? mttr : own) + ")"));
			for (String key : new String[] { "Team", "Spare" })
				af.setProperty(key, cf.getProperty(key));
			failures.add(af);
		}
		run(log, OLogRotatingMachine.PROP_ADDITIONAL_FAILURES, failures);
		run(log, OLogRotatingMachine.PROP_WITH_ADDITIONAL_FAILURES, new CvtBool(true));
		run(log, OLogRotatingMachine.PROP_WITH_CF, new CvtBool(false));
	}

	/** @return an exponential law of that rate */
	private static Law law(LawManager mng, String rate)
	{
		// The law's first parameter is replaced by a named parameter holding the rate text, under
		// the same ID.
		Law law = mng.createLaw(MoK10LawManager.EXP);
		int id = law.getParamAt(0).getID();
		law.setParamWithID(id, new ParamNamed(id, mng, rate));
		return law;
	}
}
