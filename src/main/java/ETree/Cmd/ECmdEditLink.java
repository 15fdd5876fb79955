/*
 * Fills an EBoxEditLink with the branch's Law and SpecificLaw. Once the box is accepted, each
 * value is recorded as a TCmdEditNode change in _cmds, which undo and redo replay.
 */
package ETree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import ETree.Box.EBoxEditLink;

import Tree.Cmd.TCmdEditNode;

import Util.Bean.CvtBool;

/**
 * Edits a branch of an event tree in its box: whether it has a law of its own, and that law.
 */
public class ECmdEditLink extends Command {

	private final Logical _log;
	private final CmdArray _cmds;

	public ECmdEditLink(Document doc, Logical log) {
		super(doc);
		_log = log;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// Without a logical there is nothing to edit, so no box is shown.
		if (_log == null) {
			withoutEffect = true;
			return;
		}
		EBoxEditLink box = (EBoxEditLink) EBoxEditLink.create(_doc.getAppl().getCurrentModal());
		box.setDataManager(_doc.getLogicalManager());
		box.setLogical(_log);
		box._law = _log.getLawProperty("Law");
		box._specificLaw = _log.isBoolProperty("SpecificLaw");
		// A cancelled box leaves the logical untouched and the command without effect.
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		TCmdEditNode.change(_doc, _log, "SpecificLaw", new CvtBool(box._specificLaw), _cmds);
		TCmdEditNode.change(_doc, _log, "Law", box._law, _cmds);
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
