/*
 * Loads the sequence's Name, ID, AutoName, Desc, Character and consequences into an
 * EBoxEditSequence. Once the box is accepted, each value is written back as a change kept in
 * _cmds, so undo and redo replay them together.
 */
package ETree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import ETree.Box.EBoxEditSequence;
import ETree.Doc.ELogSequence;

import Tree.Cmd.TCmdEditNode;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a sequence in its box: name, ID, description, state character and consequences.
 */
public class ECmdEditSequence extends Command {

	private final ELogSequence _log;
	private final CmdArray _cmds;

	public ECmdEditSequence(Document doc, ELogSequence log) {
		super(doc);
		_log = log;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		EBoxEditSequence box = EBoxEditSequence.create(_doc.getAppl().getCurrentModal());
		box.setDataManager(_doc.getLogicalManager());
		box.setLogical(_log);
		box._name = (String) _log.getProperty("Name");
		box._ID = _log.getLongProperty("ID");
		box._autoName = _log.isBoolProperty("AutoName");
		box._desc = (String) _log.getProperty("Desc");
		box._character = (ETree.Doc.StateCharacter) _log.getProperty("Character");
		// A copy, so the box edits its own list and the sequence's list stays as it was until the
		// command sets it.
		box._consequences = new ArrayList<Logical>(_log.getConsequences());
		// Cancelling the box changes nothing and leaves the command without effect.
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		TCmdEditNode.change(_doc, _log, "Name", box._name, _cmds);
		TCmdEditNode.change(_doc, _log, "ID", new CvtLong(box._ID), _cmds);
		TCmdEditNode.change(_doc, _log, "AutoName", new CvtBool(box._autoName), _cmds);
		TCmdEditNode.change(_doc, _log, "Desc", box._desc, _cmds);
		TCmdEditNode.change(_doc, _log, "Character", box._character, _cmds);
		// The consequences are set only when the box's list differs from the sequence's; the
		// command is then handed a new list, not the box's own.
		if (!box._consequences.equals(_log.getConsequences())) {
			CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _log, "Consequence",
					new ArrayList<Logical>(box._consequences));
			cmd.firstdo();
			_cmds.add(cmd);
		}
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
