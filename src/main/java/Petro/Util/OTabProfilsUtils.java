/*
 * Builds an expression that sums, for every upstream source and every given flow, that source's
 * profile for the flow.
 */
package Petro.Util;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.LogNode;

import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;

import Util.UniqFlag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Sums of the profiles of the inputs of the production.
 */
public class OTabProfilsUtils
{
	/** @return the expression of the sum of the profiles of the flows of the inputs upstream of log */
	public static String getSumInputsProfiles(PetroManager mng, OLogBlocRampUp log, List<OLogFlow> flows)
	{
		// Sorted by name, so the same inputs always give the terms in the same order; nodes that
		// compare equal by name collapse into one.
		Set<LogNode> inputs = new TreeSet<LogNode>(new LogComparatorName());
		log.getAllPrevious(inputs, OComponentWithFlow.sources, UniqFlag.get());
		List<String> terms = new ArrayList<String>();
		for (LogNode input : inputs)
		{
			if (!(input instanceof OComponentWithProfile))
				continue;
			OTabProfile profile = ((OComponentWithProfile) input).getTabProfils();
			for (OLogFlow flow : flows)
			{
				// mng.indice(89, flow) gives the flow's index used to pick the profile; a missing
				// profile or blank text adds no term.
				FormatLogicals fl = (profile == null) ? null : profile.getProfile(mng.indice(89, flow));
				if (fl != null && !fl.getFormatedText().trim().isEmpty())
					terms.add("(" + fl.getFormatedText() + ")");
			}
		}
		// Each term is put in parentheses so that operators inside a profile keep their meaning:
		// profiles 2*t and 5 give (2*t) + (5), and no terms give 0.
		return terms.isEmpty() ? "0" : String.join(" + ", terms);
	}
}
