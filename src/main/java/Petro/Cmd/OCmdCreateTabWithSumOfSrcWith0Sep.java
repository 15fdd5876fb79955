/*
 * Builds a profile table for an output in which the profile for each flow index is the textual sum
 * of the inputs' profiles at that index. The new table is applied through the inherited
 * CmdLogModifierProfile on the Profiles property.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;

import java.util.List;

/**
 * Gives an output the profile of the sum of the profiles of the inputs reaching it: for each flow,
 * the sum of the quantities of the inputs (the separators between them and the output sharing
 * nothing out: the whole flow is taken).
 */
public class OCmdCreateTabWithSumOfSrcWith0Sep extends CmdLogModifierProfile
{
	public OCmdCreateTabWithSumOfSrcWith0Sep(Document doc, OLogBlocProcessOutput output, List<Logical> inputs)
	{
		super(doc, output, "Profiles", sum(output, inputs));
	}

	private static OTabProfile sum(OLogBlocProcessOutput output, List<Logical> inputs)
	{
		// The output's table is cloned, and the clone's profile list is rewritten index by index.
		OTabProfile prof = (OTabProfile) output.getTabProfils().clone();
		List<FormatLogicals> profiles = prof.getProfiles();
		for (int i = 0; i < output.getFlowSize(); i++)
		{
			StringBuilder sb = new StringBuilder();
			for (Logical in : inputs)
			{
				FormatLogicals fl = (in instanceof OComponentWithProfile) ? ((OComponentWithProfile) in).getTabProfils().getProfile(i) : null;
				String txt = (fl == null) ? null : fl.getFormatedText();
				// Blank or missing profiles are skipped: inputs a and b give "(a) + (b)", and no
				// usable input at all gives "0".
				if (txt != null && !txt.trim().isEmpty())
					sb.append(sb.length() == 0 ? "" : " + ").append('(').append(txt).append(')');
			}
			FormatLogicals sum = new FormatLogicals(sb.length() == 0 ? "0" : sb.toString());
			// Existing entries are replaced and indices past the end are appended, so the list
			// grows to the flow count but never shrinks here.
			if (i < profiles.size())
				profiles.set(i, sum);
			else
				profiles.add(sum);
		}
		return prof;
	}
}
