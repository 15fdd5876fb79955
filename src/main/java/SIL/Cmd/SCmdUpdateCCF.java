/*
 * Makes the CCF logicals attached to a parent's "ccfs" property match its current beta values and
 * sons. For each beta, getMembers gathers the failure modes concerned. A CCF named after the
 * parent's export name and the beta is then either reused from the old list through find or
 * created and added to the document, and it is given those members and a single factor. The
 * parent's "ccfs" is set to the CCFs kept, and old CCFs not kept are deleted from the document.
 * Each step runs at once and goes into _cmds, so undo and redo replay the whole update.
 */
package SIL.Cmd;

import Bool.Doc.Factor;
import Bool.Doc.FailureMode;
import Bool.Doc.FailureModeType;
import Bool.Doc.LogCCF;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogWithSons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds again the common cause failures of a part, a channel or a group (its property "ccfs")
 * from its betas (percent) while "ccfactivate" is set: one CCF of the dangerous undetected
 * failures of its sons (beta), one of their dangerous detected failures (betaDD), and for a
 * channel of actuators those of its secondary actuators (beta2, beta2DD).
 */
public class SCmdUpdateCCF extends Command {

	private final SLogWithSons _parent;
	private final CmdArray _cmds;

	public SCmdUpdateCCF(Document doc, SLogWithSons parent) {
		super(doc);
		_parent = parent;
		_cmds = new CmdArray(doc);
	}

	/** @return the update of the CCFs of every part, channel and group, null when there is none */
	public static Command updateAllCCFs(Document doc) {
		// Builds one command per matching parent but runs none of them, so the caller must call
		// firstdo on the result.
		CmdArray cmds = new CmdArray(doc);
		boolean any = false;
		Iterator<? extends Logical> it = doc.getLogicalManager().iterator(502, 503, 504);
		while (it.hasNext()) {
			cmds.add(new SCmdUpdateCCF(doc, (SLogWithSons) it.next()));
			any = true;
		}
		return any ? cmds : null;
	}

	@Override
	public void firstdo() {
		// Snapshot of the current CCFs, taken before any change, so the deletion loop below
		// compares against the old set.
		List<Logical> oldCcfs = new ArrayList<Logical>(_parent.getFLProperty("ccfs").getAttachedLogicals());
		List<Logical> newCcfs = new ArrayList<Logical>();
		boolean active = _parent.getBoolProperty("ccfactivate");
		boolean secondary = _parent instanceof SChanel && ((SChanel) _parent).isForActuators();
		// Ordinary parents handle two betas, while a channel of actuators handles four.
		String[] betas = secondary ? new String[] { "beta", "betaDD", "beta2", "beta2DD" } : new String[] { "beta", "betaDD" };
		for (String beta : betas) {
			double value = ((Number) _parent.getProperty(beta)).doubleValue();
			FailureModeType type = beta.endsWith("DD") ? FailureModeType.DD : FailureModeType.DU;
			List<Logical> members = getMembers(type, beta.startsWith("beta2"));
			// A CCF needs ccfactivate on, a positive beta and at least two members; otherwise no
			// CCF is kept for that beta, and an existing one is deleted below. For example, beta 0
			// removes the CCF of the DU failures.
			if (!active || value <= 0. || members.size() < 2)
				continue;
			// A parent exported as P1 gives, for betaDD, the CCF named P1_CCF_betaDD, and find
			// looks for that name among the old CCFs.
			String name = _parent.getExport() + "_CCF_" + beta;
			LogCCF ccf = find(oldCcfs, name);
			if (ccf == null) {
				ccf = new LogCCF();
				SCmdCreateComponent.initNewLogical(_doc, ccf, name, false);
				CmdLogDataAdd add = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), ccf);
				add.firstdo();
				_cmds.add(add);
			}
			add(new CmdLogModifierFormatLogical(_doc, ccf, LogCCF.PROP_LOGICALS, members));
			List<Factor> factors = new ArrayList<Factor>();
			// Betas are percents: a beta of 5 gives the factor text "0.05", paired with the member
			// count, for example 3.
			factors.add(new Factor(members.size(), new FormatLogicals(String.valueOf(value / 100.))));
			// Compared through toString, so an unchanged factor list adds no command and the
			// update can still end without effect.
			if (!factors.toString().equals(ccf.getFactors().toString()))
				add(new CmdLogChgDataProperty(_doc, ccf, LogCCF.PROP_FACTORS, factors));
			newCcfs.add(ccf);
		}
		add(new CmdLogModifierFormatLogical(_doc, _parent, "ccfs", newCcfs));
		for (Logical old : oldCcfs)
			if (!newCcfs.contains(old))
				add(new CmdLogDataDel(_doc, _doc.getLogicalManager(), old));
		withoutEffect = _cmds.noEffect();
	}

	private void add(Command cmd) {
		cmd.firstdo();
		_cmds.add(cmd);
	}

	/**
	 * Matches on the "Name" property, and the first match wins.
	 */
	private static LogCCF find(List<Logical> ccfs, String name) {
		for (Logical ccf : ccfs)
			if (name.equals(ccf.getProperty("Name")))
				return (LogCCF) ccf;
		return null;
	}

	/**
	 * @return the failure modes of the type of each son: those of its components, or of its
	 *         secondary actuators only
	 */
	private List<Logical> getMembers(FailureModeType type, boolean secondaryOnly) {
		List<Logical> members = new ArrayList<Logical>();
		boolean actuChannel = _parent instanceof SChanel && ((SChanel) _parent).isForActuators();
		List<? extends LogSILBDDVariable> sons = _parent.getSons();
		// In a group, the first son is left out of the members.
		if (_parent instanceof SComponentGroup && !sons.isEmpty())
			sons = sons.subList(1, sons.size());
		for (LogSILBDDVariable son : sons) {
			List<SLogComponent> comps = new ArrayList<SLogComponent>();
			if (son instanceof SLogComponent)
				comps.add((SLogComponent) son);
			else if (son instanceof SLogWithSons)
				comps.addAll(((SLogWithSons) son).getAllComponentsRec(false));
			// Outside channels of actuators every component counts, whatever secondaryOnly is.
			for (SLogComponent comp : comps) {
				// in a channel of actuators, beta concerns the primary actuators, beta2 the others
				if (actuChannel && secondaryOnly != (comp instanceof SLogComponentSecActuator))
					continue;
				// A component with no failure mode of the type adds nothing.
				FailureMode fm = comp.getFailureMode(type);
				if (fm != null)
					members.add((Logical) fm);
			}
		}
		return members;
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
