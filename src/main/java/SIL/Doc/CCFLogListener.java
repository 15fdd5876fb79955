/*
 * Recomputes CCF data when logical properties or options change. modified collects, once each, the
 * SLogWithSons containers above any SPart, SChanel or SComponentGroup whose beta, betaDD or
 * ccfactivate changed (also beta2 and beta2DD for channels), following parents and
 * boolean-reference users. It then runs an SCmdUpdateCCF on each container. Option changes rerun
 * all CCF updates, the shock-model command, or both.
 */
package SIL.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventProp;
import Cvt.Logical.LogListenerAdapter;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdUpdateCCF;
import SIL.Cmd.SCmdUpdateCCFShockModel;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.UniqFlag;

import java.util.LinkedHashSet;
import java.util.Set;

public	class CCFLogListener extends LogListenerAdapter implements OptionsToolsListener
{
	private final Document _doc;
	
	public CCFLogListener(Document doc)
	{
		_doc = doc;
	}
	
	public void modified(LogEvent... evts)
	{
		Set<SLogWithSons> set = new LinkedHashSet<SLogWithSons>();
		// One flag serves the whole batch, so getParentRec expands each variable at most once
		// across all events. The LinkedHashSet keeps each container once, in discovery order.
		long flag = UniqFlag.get();
		for (LogEvent evt : evts)
		{
			Logical log = evt.getLogical();
			if (evt instanceof LogEventProp && (log instanceof SLogWithSons))
			{
				String[] properties = ((LogEventProp) evt).getProperties();
				boolean update = false;
				for (int i = 0; i < properties.length; i++)
				{
					String property = properties[i];
					if ((log instanceof SPart && ("beta".equals(property) || "betaDD".equals(property) || "ccfactivate".equals(property))) || 
						(log instanceof SChanel && ("beta".equals(property) || "betaDD".equals(property) || "beta2".equals(property) || "beta2DD".equals(property) || "ccfactivate".equals(property))) ||
						(log instanceof SComponentGroup && ("beta".equals(property) || "betaDD".equals(property) || "ccfactivate".equals(property)))
							)
					{
						update = true;
						// A single matching property is enough to mark this logical.
						break;
					}
				}
				if (update) {
					LogSILBDDVariable.getParentRec(set, (SLogWithSons)log, flag);
				}
			}
		}
		for (SLogWithSons parent : set) 
		{
			SCmdUpdateCCF cmd = new SCmdUpdateCCF(parent.getDoc(),parent);
			cmd.firstdo();
		}
	}


	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
		// SumBetaComps affects every CCF, so all are rebuilt; a null command from updateAllCCFs is
		// skipped.
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Bool", "SumBetaComps")) {
			Command cmd = SCmdUpdateCCF.updateAllCCFs(_doc);
			if (cmd != null) {
				cmd.firstdo();
			}
		}
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "ComputeResults","UseCCFWithShock")) {
				SCmdUpdateCCFShockModel cmd = new SCmdUpdateCCFShockModel(_doc);
				cmd.firstdo();
		}
	}


	/**
	 * On a full options change, both updates run unconditionally: all CCFs first, then the shock
	 * model.
	 */
	public void optionsChanged() {
		Command cmd = SCmdUpdateCCF.updateAllCCFs(_doc);
		if (cmd != null) {
			cmd.firstdo();
		}
		{
			SCmdUpdateCCFShockModel cmd2 = new SCmdUpdateCCFShockModel(_doc);
			cmd2.firstdo();
		}
		
	}
}
