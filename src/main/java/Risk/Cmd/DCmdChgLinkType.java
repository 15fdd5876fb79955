/*
 * The command is undoable, and setSelected must be called before firstdo to name the graphic link.
 * firstdo flips one boolean property of the link's logical through TCmdEditNode and records the
 * edit in _cmds. undo and redo replay _cmds, then redraw the link and refresh the view.
 */
package Risk.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;

import Tree.Cmd.TCmdEditNode;

import Util.Bean.CvtBool;

/**
 * Changes the type of a link of a risk graph: the success of a barrier becomes its failure and
 * conversely; a link from a state is negated or no longer negated.
 */
public class DCmdChgLinkType extends Command {

	private ToolGraph _link;
	private final CmdArray _cmds;

	public DCmdChgLinkType(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	public void setSelected(ToolGraph link) {
		_link = link;
	}

	@Override
	public void firstdo() {
		// A missing selection, or a logical that is not a DLogLink, makes the command a no-op.
		Logical log = _link == null ? null : _doc.getMediator().getLogical(_link);
		if (!(log instanceof DLogLink)) {
			withoutEffect = true;
			return;
		}
		// A link leaving a barrier toggles Success; a link from any other source toggles Negate.
		String prop = ((DLogLink) log).getSrc() instanceof DLogBarrierNode ? "Success" : "Negate";
		TCmdEditNode.change(_doc, log, prop, new CvtBool(!log.isBoolProperty(prop)), _cmds);
		_link.updateRessources(null);
		refresh();
	}

	@Override
	public void undo() {
		_cmds.undo();
		_link.updateRessources(null);
		refresh();
	}

	@Override
	public void redo() {
		_cmds.redo();
		_link.updateRessources(null);
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
