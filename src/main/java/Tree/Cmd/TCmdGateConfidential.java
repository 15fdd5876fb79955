/*
 * Sets or clears the "Confidentiality" flag on the selected gates as one undoable step;
 * TCmdCreateNewDocConfidential reads that flag. Each change goes through TCmdEditNode.change, so
 * gates already at the wanted value, and selected graphics that are not gates, record nothing.
 */
package Tree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Tree.Doc.LogGate;

import Util.Bean.CvtBool;

/**
 * Marks the selected gates confidential or not ("Confidentiality"): the confidential copy of the
 * document keeps them without what is under them.
 */
public class TCmdGateConfidential extends AbstractContextualCommand {

	private final boolean _confidential;
	private final CmdArray _cmds;

	public TCmdGateConfidential(Document doc, boolean confidential) {
		super(doc);
		_confidential = confidential;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		for (ToolGraph tg : _graphsList) {
			Logical log = _doc.getMediator().getLogical(tg);
			if (log instanceof LogGate)
				TCmdEditNode.change(_doc, log, "Confidentiality", new CvtBool(_confidential), _cmds);
		}
		// No effect when no selected gate changed.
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
