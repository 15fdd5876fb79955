/*
 * Edits the common properties of one logical through a modal box and records each changed property
 * as a separate command. firstdo fills the box from the logical and, on confirmation, calls change
 * for each field. change is also used by the other commands of this package to set a property only
 * when it differs. undo and redo replay the recorded commands.
 */
package Tree.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Window;

/**
 * Edits an event (name, ID, description, law) or a gate (name, ID, description) of a fault tree in
 * its box; each changed property is one command of the undo step.
 */
public class TCmdEditNode extends Command {

	private final Logical _log;
	private final CmdArray _cmds;

	public TCmdEditNode(Document doc, Logical log) {
		super(doc);
		_log = log;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// A null logical gives an empty command.
		if (_log == null) {
			withoutEffect = true;
			return;
		}
		Window win = _doc.getAppl().getCurrentModal();
		// A logical with a "Law" property gets the BoxEditVarAralia box, which also edits the law.
		boolean withLaw = _log.getProperty("Law") != null;
		BoxEditLogNameIDDesc box = withLaw ? new BoxEditVarAralia(win) : new BoxEditLogNameIDDesc(win);
		box.setDataManager(_doc.getLogicalManager());
		box.setLogical(_log);
		box._name = (String) _log.getProperty("Name");
		box._ID = _log.getLongProperty("ID");
		box._autoName = _log.isBoolProperty("AutoName");
		box._desc = (String) _log.getProperty("Desc");
		if (withLaw)
			((BoxEditVarAralia) box)._law = _log.getLawProperty("Law");
		// A false DoModal means the box was cancelled, so nothing is changed.
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		change(_doc, _log, "Name", box._name, _cmds);
		change(_doc, _log, "ID", new CvtLong(box._ID), _cmds);
		change(_doc, _log, "AutoName", new CvtBool(box._autoName), _cmds);
		change(_doc, _log, "Desc", box._desc, _cmds);
		if (withLaw)
			change(_doc, _log, "Law", ((BoxEditVarAralia) box)._law, _cmds);
		// Confirming without changing anything records no command, and the step then has no
		// effect.
		withoutEffect = _cmds.noEffect();
	}

	/** Sets a property of a logical when its value changes; the done command goes to cmds. */
	public static void change(Document doc, Logical log, String key, Object value, CmdArray cmds) {
		// An equal value records nothing, so cmds only holds, and only undoes, real changes.
		if (CvtProperties.equals(log.getProperty(key), value))
			return;
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, key, value);
		// The command is done here before being kept, so cmds later only needs undo and redo.
		cmd.firstdo();
		cmds.add(cmd);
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
