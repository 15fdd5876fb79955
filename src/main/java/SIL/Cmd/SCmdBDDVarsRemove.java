/*
 * Deletes a variable of a SIF together with its whole subtree in one undoable command. collect
 * lists the subtree from the deepest logicals up to the variable. firstdo asks each variable in
 * the list whether it can be deleted and stops on any error. Otherwise it detaches the variable
 * from its parent, lowers the parent's k if needed, deletes the list and rebuilds the common cause
 * failures of every ancestor. All steps go to one CmdArray, which undo and redo replay.
 */
package SIL.Cmd;

import Bool.Doc.FailureMode;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogWithSons;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a variable of a SIF from its parent and deletes it with everything under it (sons,
 * failure modes, common cause failures); the configuration k of the parent is kept at most its
 * new number of sons, and its common cause failures are built again.
 */
public class SCmdBDDVarsRemove extends Command {

	private final LogSILBDDVariable _var;
	private final CmdArray _cmds;

	public SCmdBDDVarsRemove(Document doc, LogSILBDDVariable var) {
		super(doc);
		_var = var;
		_cmds = new CmdArray(doc);
	}

	/** Adds var and what is under it to the list, the deepest first. */
	private static void collect(LogSILBDDVariable var, List<Logical> logs) {
		if (var instanceof SLogWithSons) {
			for (LogSILBDDVariable son : ((SLogWithSons) var).getSons())
				collect(son, logs);
			logs.addAll(var.getFLProperty("ccfs").getAttachedLogicals());
		}
		if (var instanceof SLogComponent)
			for (FailureMode fm : ((SLogComponent) var).getFailureModes())
				logs.add((Logical) fm);
		logs.add(var);
	}

	@Override
	public void firstdo() {
		SLogWithSons parent = _var.getParent();
		List<Logical> toDelete = new ArrayList<Logical>();
		collect(_var, toDelete);
		GRIFMessages msgs = new GRIFMessages();
		for (Logical log : toDelete)
			if (log instanceof LogSILBDDVariable)
				((LogSILBDDVariable) log).canBeDeleted((List) toDelete, msgs);
		if (msgs.containsErrors()) {
			GRIFMessagesBox.showMessages(getView(), msgs);
			withoutEffect = true;
			return;
		}
		if (parent != null) {
			List<Logical> sons = new ArrayList<Logical>(parent.getSons());
			sons.remove(_var);
			add(new CmdLogModifierFormatLogical(_doc, parent, SLogWithSons.PROP_SONS, sons));
			// With k = 2 and two sons, removing one sets k to 1; when no son is left, k keeps its
			// value.
			if (parent.getK() > sons.size() && !sons.isEmpty())
				add(new CmdLogChgDataProperty(_doc, parent, "cgfk", new CvtLong(sons.size())));
		}
		// Deleted in list order, deepest first, after the variable has left its parent's sons.
		for (Logical log : toDelete)
			add(new CmdLogDataDel(_doc, _doc.getLogicalManager(), log));
		// The CCFs are rebuilt for every ancestor up to the top, since each one's set of
		// components changed.
		for (SLogWithSons p = parent; p != null; p = p.getParent())
			add(new SCmdUpdateCCF(_doc, p));
		_doc.setModified(true);
		refresh();
	}

	private void add(Command cmd) {
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public void undo() {
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo() {
		_cmds.redo();
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
