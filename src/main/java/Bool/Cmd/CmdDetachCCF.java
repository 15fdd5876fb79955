/*
 * Removes selected logicals from the attached lists of their parent groups. The selection is read
 * from the graphics when the command is built, then filtered, and every distinct parent gets one
 * command that rewrites its "Logicals" list without them. Those commands are collected in a
 * CmdArray that undo and redo replay. Subclasses choose the filter and the kind of parent.
 */
package Bool.Cmd;

import Bool.Doc.LogCCF;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Takes the failure modes of the selected graphics out of every common cause failure group.
 */
public class CmdDetachCCF extends Command {

	protected final CmdArray _cmds;
	private final List<Logical> _logs = new ArrayList<>();

	public CmdDetachCCF(Document doc, List<ToolGraph> graphs) {
		super(doc);
		// Logicals are read from the graphics here, when the command is built; graphics with no
		// logical are skipped.
		_cmds = new CmdArray(doc);
		for (ToolGraph tg : graphs) {
			Logical log = doc.getMediator().getLogical(tg);
			if (log != null)
				_logs.add(log);
		}
	}

	/** @return the logicals to detach among those of the selection. */
	protected Set<Logical> filterSelection(List<Logical> logs) {
		// Uses the same filter as attaching to a CCF group, so detaching takes out exactly what
		// attaching would put in.
		return CmdAttachCCF.filterSelectionStatic(logs);
	}

	/** @return the parents the logical is attached to. */
	protected Collection<? extends Logical> getParents(Logical log) {
		return log.getParentUsers(LogCCF.class, LogCCF.PROP_LOGICALS);
	}

	@Override
	public void firstdo() {
		Set<Logical> selection = filterSelection(_logs);
		List<Logical> parents = new ArrayList<>();
		// Each parent is listed once even when several selected logicals share it, so it gets a
		// single modify command.
		for (Logical log : selection)
			for (Logical parent : getParents(log))
				if (!parents.contains(parent))
					parents.add(parent);
		for (Logical parent : parents) {
			// The copy keeps the parent's other members in their order; removeAll drops every
			// selected logical found in it.
			List<Logical> kept = new ArrayList<>(parent.getFLProperty("Logicals").getAttachedLogicals());
			kept.removeAll(selection);
			CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, parent, "Logicals", kept);
			cmd.firstdo();
			_cmds.add(cmd);
		}
		// When no selected logical had a parent, the array is empty and the command has no effect.
		withoutEffect = _cmds.noEffect();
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
