/*
 * Switches off every kind of failure and the maintenance of each rotating machine marked perfect.
 * One CmdLogChgDataProperty is recorded for each property that actually changes.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

import java.util.Iterator;

/**
 * Removes the failures of the perfect machines (which never fail): critical, degraded, common cause, hidden, teething and additional failures, maintenance.
 */
public class OCmdCleanFailuresOfPerfectComp extends CmdArray
{
	public OCmdCleanFailuresOfPerfectComp(Document doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(80); it.hasNext();)
		{
			Logical log = it.next();
			// Machines that are not perfect are left exactly as they are.
			if (!log.getBoolProperty(OLogRotatingMachine.PROP_PERFECT))
				continue;
			for (String key : new String[] { OLogRotatingMachine.PROP_WITH_CF, OLogRotatingMachine.PROP_WITH_DEGRADED_FAILURE, OLogRotatingMachine.PROP_WITH_CCF,
					OLogRotatingMachine.PROP_WITH_HIDDEN_FAILURE, OLogRotatingMachine.PROP_WITH_TEETHING_PROBLEMS, OLogRotatingMachine.PROP_WITH_ADDITIONAL_FAILURES,
					OLogRotatingMachine.PROP_WITH_PM })
				change(log, key, new CvtBool(false));
		}
	}

	private void change(Logical log, String key, Object value)
	{
		// A property that is already false gets no command, so only real changes are recorded;
		// running the command twice adds nothing the second time.
		if (Cvt.Logical.CvtProperties.equals(log.getProperty(key), value))
			return;
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, key, value);
		cmd.firstdo();
		add(cmd);
	}
}
