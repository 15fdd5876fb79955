/*
 * Renumbers all nodes reachable from the tree roots as one undoable step. visit lists the nodes
 * depth first from each root, inputs in their order, each at its first meeting. firstdo splits
 * that list into gates and events, and renumber gives each list IDs from 1 up. The IDs are set
 * through TCmdEditNode.change, so unchanged IDs record nothing.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.LogGate;
import Tree.Doc.TreeManager;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives the gates and the events new IDs following the trees, top down and inputs in order: the
 * first top gate is G1, its first input gate G2... The automatic names follow the IDs.
 */
public class TCmdRenumberByHierarchy extends Command {

	private final CmdArray _cmds;

	public TCmdRenumberByHierarchy(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		TreeManager mng = (TreeManager) TCmdComputeTargetValue.getTreeManager(_doc);
		Set<LogNode> order = new LinkedHashSet<LogNode>();
		for (LogNode root : mng.getLogicalRoots())
			visit(root, order);
		List<Logical> gates = new ArrayList<Logical>(), events = new ArrayList<Logical>();
		for (LogNode node : order)
			(node instanceof LogGate ? gates : events).add(node);
		// IDs are first moved out of the way so that no two nodes share one on the way
		long offset = Math.max(mng.getLastID(10), mng.getLastID(11)) + order.size();
		renumber(gates, offset);
		renumber(events, offset);
		renumber(gates, 0);
		renumber(events, 0);
		withoutEffect = _cmds.noEffect();
	}

	private static void visit(LogNode node, Set<LogNode> order) {
		// A node under several gates keeps the place of its first meeting.
		if (!order.add(node))
			return;
		for (LogNode in : node.getPreviousNodes())
			visit(in, order);
	}

	private void renumber(List<Logical> logs, long offset) {
		long id = offset;
		for (Logical log : logs) {
			// The ID is incremented before use, so numbering starts at offset + 1.
			TCmdEditNode.change(_doc, log, "ID", new CvtLong(++id), _cmds);
			// An automatic name is rebuilt from getExportID after the new ID is set.
			if (log.isBoolProperty("AutoName"))
				TCmdEditNode.change(_doc, log, "Name", log.getExportID(), _cmds);
		}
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
