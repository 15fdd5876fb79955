package Bool;

import Bool.Doc.DagVariable;
import Bool.Doc.IGate;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Walks of the DAG of the boolean models through their nodes: the children of a node are its
 * previous nodes (its inputs), its parents the next ones, and the elements it refers to are its
 * children too.
 */
public final class LogNodeUtils {

	private LogNodeUtils() {
	}

	/** @return the DAG variable standing for the node, null when the node is none. */
	public static DagVariable getDagVariable(LogNode node, OptionsToolsInterface opts) {
		return node instanceof DagVariable ? (DagVariable) node : null;
	}

	/**
	 * Flags the node, its inputs (the children of a gate, else the previous nodes) and what they
	 * use, down to the leaves of the DAG.
	 */
	public static void flagDAGChildren(LogNode node, long flag, boolean incrSubNodes, OptionsToolsInterface opts) {
		if (!node.changeFlag(flag, incrSubNodes))
			return;
		flagDataUsedByDagVariable(node, flag, incrSubNodes, opts);
		Collection<? extends Logical> inputs = node instanceof IGate ? ((IGate) node).getChildren() : node.getPreviousNodes();
		for (Logical prev : inputs) {
			if (prev instanceof DagVariable)
				((DagVariable) prev).flagDAGChildren(flag, incrSubNodes, opts);
			else if (prev instanceof LogNode)
				flagDAGChildren((LogNode) prev, flag, incrSubNodes, opts);
			else
				prev.changeFlag(flag, incrSubNodes);
		}
	}

	/** Flags the logicals the formats of log use: elements referred to and their DAG, parameters. */
	public static void flagDataUsedByDagVariable(Logical log, long flag, boolean incrSubNodes, OptionsToolsInterface opts) {
		Set<Logical> used = new HashSet<>();
		log.findLogicalsUsed(used);
		for (Logical u : used) {
			if (u instanceof DagVariable)
				((DagVariable) u).flagDAGChildren(flag, incrSubNodes, opts);
			else
				u.changeFlag(flag, incrSubNodes);
		}
	}

	/** Flags the node (unless parentOnly), its outputs and the elements referring to it, up to the roots. */
	public static void flagDAGNodeAndParent(LogNode node, long flag, boolean incr, boolean parentOnly) {
		if (!parentOnly && !node.changeFlag(flag, incr))
			return;
		for (LogNode next : node.getNextNodes()) {
			if (next instanceof DagVariable)
				((DagVariable) next).flagDAGParent(flag, incr, false);
			else
				flagDAGNodeAndParent(next, flag, incr, false);
		}
		if (node instanceof BooleanReference)
			BooleanReferenceUtils.flagReferenceParent((BooleanReference) node, flag, incr);
	}

	/**
	 * @return true when possibleParent is reached from the node by going up through its outputs
	 *         and the elements referring to it; chain then holds the path.
	 */
	public static boolean isBooleanSonOfRef(LogNode node, DagVariable possibleParent, List<Object> chain) {
		if (chain.contains(node))
			return false;
		chain.add(node);
		if (node == possibleParent)
			return true;
		for (LogNode next : node.getNextNodes())
			if (next instanceof DagVariable ? ((DagVariable) next).isBooleanSonOfRef(possibleParent, chain)
				: isBooleanSonOfRef(next, possibleParent, chain))
				return true;
		if (node instanceof BooleanReference && BooleanReferenceUtils.isBooleanSonOfRef((BooleanReference) node, possibleParent, chain))
			return true;
		chain.remove(chain.size() - 1);
		return false;
	}
}
