/*
 * firstdo copies every field of the node's barrier law into a DBoxEditBarrier and shows it
 * modally. On confirmation it writes each field back through TCmdEditNode.change, recording the
 * edits in _cmds, which undo and redo replay. A null node, a node without barrier law, or a
 * cancelled box leaves the command without effect.
 */
package Risk.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import ETree.Doc.ELogBarrierLaw;

import Risk.Box.DBoxEditBarrier;
import Risk.Doc.DLogBarrierNode;

import Tree.Cmd.TCmdEditNode;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

/**
 * Edits the law of a barrier of a risk graph in its box: name, ID, description, mode, type,
 * behaviour, law and attribute values.
 */
public class DCmdEditBarrier extends Command {

	private final DLogBarrierNode _node;
	private final CmdArray _cmds;

	public DCmdEditBarrier(Document doc, DLogBarrierNode node) {
		super(doc);
		_node = node;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		ELogBarrierLaw law = _node == null ? null : _node.getBarrierLaw();
		if (law == null) {
			withoutEffect = true;
			return;
		}
		DBoxEditBarrier box = new DBoxEditBarrier(_doc.getAppl().getCurrentModal());
		box.setDataManager(_doc.getLogicalManager());
		box.setLogical(law);
		box._name = (String) law.getProperty("Name");
		box._ID = law.getLongProperty("ID");
		box._autoName = law.isBoolProperty("AutoName");
		box._desc = (String) law.getProperty("Desc");
		box._law = law.getLaw();
		box._atts = (Cvt.Logical.AssocValues) law.getProperty("Atts");
		box._type = (ELogBarrierLaw.BarrierType) law.getProperty("Type");
		box._mode = (ETree.Doc.BarrierMode) law.getProperty("Mode");
		box._behavior = (Bool.Doc.ComputeBehavior) law.getProperty("Behavior");
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		// Commands the box ran itself are recorded first, so one undo covers them together with
		// the field edits that follow.
		_cmds.addAll(box.getInnerCmds());
		TCmdEditNode.change(_doc, law, "Name", box._name, _cmds);
		TCmdEditNode.change(_doc, law, "ID", new CvtLong(box._ID), _cmds);
		TCmdEditNode.change(_doc, law, "AutoName", new CvtBool(box._autoName), _cmds);
		TCmdEditNode.change(_doc, law, "Desc", box._desc, _cmds);
		TCmdEditNode.change(_doc, law, "Law", box._law, _cmds);
		// Attribute values are not one property: CmdEditVarAralia.changeAttValue records their
		// edits in _cmds.
		Cvt.Cmd.CmdEditVarAralia.changeAttValue(law, box._atts, _cmds);
		TCmdEditNode.change(_doc, law, "Type", box._type, _cmds);
		TCmdEditNode.change(_doc, law, "Mode", box._mode, _cmds);
		TCmdEditNode.change(_doc, law, "Behavior", box._behavior, _cmds);
		// A confirmed box whose recorded commands changed nothing still leaves the command without
		// effect.
		withoutEffect = _cmds.noEffect();
		refresh();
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
