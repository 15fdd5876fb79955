/*
 * For every component with profiles, checks its "Profiles" and "ProfilesRef" tables against its
 * flow count. A table that is too short is padded with "0" entries up to that count. The padding
 * is done on a clone, which is written through a CmdLogModifierProfile that runs at once and is
 * stored.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;

import java.util.Iterator;
import java.util.List;

/**
 * Once the flows changed, gives the profiles of the inputs and outputs a quantity ("0") for each
 * new flow.
 */
public class OCmdUpdateFlowUsers extends CmdArray
{
	public OCmdUpdateFlowUsers(Document doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(0); it.hasNext();)
		{
			Logical log = it.next();
			if (!(log instanceof OComponentWithProfile))
				continue;
			// This cast assumes every OComponentWithProfile is also an OComponentWithFlow.
			int size = ((OComponentWithFlow) log).getFlowSize();
			for (String key : new String[] { "Profiles", "ProfilesRef" })
			{
				OTabProfile prof = ((OComponentWithProfile) log).getTabProfils(key);
				// A missing table is left alone, and so is one that is already long enough; longer
				// tables are never trimmed. For example, 3 flows and 1 entry lead to two "0"
				// entries being added.
				if (prof == null || prof.getProfiles().size() >= size)
					continue;
				OTabProfile resized = (OTabProfile) prof.clone();
				List<FormatLogicals> profiles = resized.getProfiles();
				while (profiles.size() < size)
					profiles.add(new FormatLogicals("0"));
				CmdLogModifierProfile cmd = new CmdLogModifierProfile(_doc, log, key, resized);
				cmd.firstdo();
				add(cmd);
			}
		}
	}
}
