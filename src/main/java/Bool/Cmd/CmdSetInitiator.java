/*
 * Sets or clears the "Initiator" flag of the failure modes behind the selected graphics. A graphic
 * standing for another logical is replaced by its delegate. Only failure modes whose flag differs
 * get a property command, and those commands are collected in a CmdArray that undo and redo
 * replay.
 */
package Bool.Cmd;

import Bool.Doc.FailureMode;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import Util.Bean.CvtBool;

/**
 * Marks the failure modes of the selected graphics, or those they stand for, as initiators (events
 * counted by their frequency, property "Initiator"), or unmarks them.
 */
public class CmdSetInitiator extends Command {

	private final CmdArray _cmds;
	private final boolean _initiator;

	public CmdSetInitiator(Document doc, boolean initiator) {
		super(doc);
		_cmds = new CmdArray(doc);
		_initiator = initiator;
	}

	@Override
	public void firstdo() {
		// The selection is read when firstdo runs, not when the command is built.
		for (ToolGraph tg : _doc.getGraphicManager().getSelectedGraphs()) {
			Logical log = _doc.getMediator().getLogical(tg);
			if (log instanceof WithLogDelegate)
				log = ((WithLogDelegate) log).getLogDelegate();
			// Logicals already holding the wanted value get no command, so no step is recorded for
			// them.
			if (log instanceof FailureMode && log.isBoolProperty("Initiator") != _initiator) {
				CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, "Initiator", new CvtBool(_initiator));
				cmd.firstdo();
				_cmds.add(cmd);
			}
		}
		// With no failure mode to change, the command has no effect.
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
