/*
 * Computes a value for every node reachable from the tree roots and stores it as the "AllocValue"
 * property, all as one undoable step. getTreeManager finds the tree manager. firstdo uses sort to
 * order the nodes so that each node comes only after all its parents, then walks that order and
 * passes each gate's value to its inputs through share. Every property write goes through
 * TCmdEditNode.change into _cmds, which undo and redo replay.
 */
package Tree.Cmd;

import Bool.Doc.GateType;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.LogGate;
import Tree.Doc.TreeManager;
import Tree.Res.ResTree;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Swing.CvtOptionPane;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Allocates the target values ("TgtValue") of the trees to the nodes under them ("AllocValue"),
 * top down: an OR gate shares its value evenly among its n inputs (v/n), an AND gate gives each
 * input the n-th root of it, a K-of-N gate the (k)-th root of v divided by C(n,k); a node with its
 * own target keeps the smaller value.
 */
public class TCmdComputeTargetValue extends Command {

	/**
	 * Holds only the property changes firstdo actually made, so undo and redo touch nothing else.
	 */
	private final CmdArray _cmds;

	public TCmdComputeTargetValue(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	/** @return the fault tree manager of the document (or sub-manager of a multi-module one) */
	public static DataManager getTreeManager(Document doc) {
		// When the document's manager is not a TreeManager, the first sub-manager that is one is
		// taken, and the document's manager itself is returned when none is.
		DataManager mng = doc.getLogicalManager();
		if (mng instanceof TreeManager)
			return mng;
		for (DataManager sub : mng.getSubManagers())
			if (sub instanceof TreeManager)
				return sub;
		return mng;
	}

	@Override
	public void firstdo() {
		TreeManager mng = (TreeManager) getTreeManager(_doc);
		// top down order: a node comes after all the nodes above it
		Set<LogNode> order = new LinkedHashSet<LogNode>();
		for (LogNode root : mng.getLogicalRoots())
			sort(root, order);
		Map<LogNode, Double> alloc = new HashMap<LogNode, Double>();
		for (LogNode node : order) {
			// By now every parent of node has merged its share into alloc, so v is final; null
			// means no parent passed it a value.
			Double v = alloc.get(node);
			double own = target(node);
			if (!Double.isNaN(own))
				v = (v == null) ? own : Math.min(v, own);
			// A node with neither an inherited value nor its own target gets no AllocValue and
			// passes nothing to its inputs.
			if (v == null)
				continue;
			alloc.put(node, v);
			if (!(node instanceof LogGate))
				continue;
			List<LogNode> ins = node.getPreviousNodes();
			double sub = share((LogGate) node, v, ins.size());
			// A node under several gates keeps the smallest share it receives.
			for (LogNode in : ins)
				alloc.merge(in, sub, Math::min);
		}
		// No node had a target: the user is told and the document is left as it is.
		if (alloc.isEmpty()) {
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResTree.getString("DLG_MSG_NO_TARGET_VALUE"));
			withoutEffect = true;
			return;
		}
		for (LogNode node : order)
			if (alloc.containsKey(node))
				TCmdEditNode.change(_doc, node, "AllocValue", new CvtFloat(alloc.get(node)), _cmds);
		// noEffect holds when every computed value equalled the stored one, since change records
		// nothing for an equal value.
		withoutEffect = _cmds.noEffect();
	}

	/** Places node once all the nodes above it are placed. */
	private static void sort(LogNode node, Set<LogNode> order) {
		// A node with a parent not yet placed waits here; that parent's own call reaches it again
		// once placed. A false add means the node is already placed, so shared sub-trees are
		// walked once.
		for (LogNode parent : node.getNextNodes())
			if (!order.contains(parent))
				return;
		if (!order.add(node))
			return;
		for (LogNode in : node.getPreviousNodes())
			sort(in, order);
	}

	private static double target(Logical log) {
		Object val = log.getProperty("TgtValue");
		// NaN stands for "no own target", which firstdo tests with isNaN.
		return val instanceof CvtNumber ? ((CvtNumber) val).Float() : Double.NaN;
	}

	/** @return the value allocated to each of the n inputs of a gate of value v */
	static double share(LogGate gate, double v, int n) {
		// A gate without inputs keeps v; a gate type other than AND, KOFN and OR also passes v
		// unchanged.
		if (n == 0)
			return v;
		GateType type = gate.getGateType();
		// AND example: v = 0.01 over 2 inputs gives 0.1 to each.
		if (type == GateType.AND)
			return Math.pow(v, 1.0 / n);
		if (type == GateType.KOFN) {
			// K is clamped to 1..n, and the loop builds C(n,k) as a double. For n = 3 and k = 2 it
			// gives 3, then 3*2/2 = 3, so v = 0.03 gives sqrt(0.01) = 0.1 per input.
			int k = Math.min(Math.max(gate.getK(), 1), n);
			double comb = 1;
			for (int i = 0; i < k; i++)
				comb = comb * (n - i) / (i + 1);
			return Math.pow(v / comb, 1.0 / k);
		}
		// OR example: v = 0.01 over 4 inputs gives 0.0025 to each.
		if (type == GateType.OR)
			return v / n;
		return v;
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
