/*
 * Assigns successive DAG indexes to the variables of a network. computeTalveVelIndex walks the
 * blocs and connectors and starts a depth-first descent from each node that has no output. index
 * visits every input before the node itself and passes the running index through setIndexing. A
 * visited set shared by all descents keeps a node reached by several paths from being indexed
 * twice. A NaN index stops both the loop and the descent.
 */
package Bool.Indexing;

import Bool.Doc.DagVariable;

import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Orders the DAG variables of a network: depth first from each node without output, inputs
 * before the node, so that the variables of one branch get neighbouring indexes.
 */
public final class ManagerIndexor {

	private ManagerIndexor() {
	}

	/**
	 * Indexes the nodes of the network (blocs 20 and connectors 21) flagged for the DAG.
	 *
	 * @return the next free index, NaN when a variable could not be indexed.
	 */
	public static double computeTalveVelIndex(IndexableNetworkManager network, OptionsToolsInterface opts, boolean overwriteIfExisting,
		double startingIdx) {
		DataManager mng = (DataManager) network;
		Set<Logical> done = new HashSet<>();
		double idx = startingIdx;
		for (Iterator<? extends Logical> it = mng.iterator(20, 21); it.hasNext() && !Double.isNaN(idx);) {
			Logical log = it.next();
			if (log instanceof LogNode && ((LogNode) log).getCountNext() == 0)
				idx = index((LogNode) log, opts, overwriteIfExisting, idx, done);
		}
		return idx;
	}

	private static double index(LogNode node, OptionsToolsInterface opts, boolean overwrite, double idx, Set<Logical> done) {
		// Set.add returns false for a node already seen, so a node shared between branches keeps
		// the index its first visit gave it.
		if (!done.add(node))
			return idx;
		for (LogNode prev : node.getPreviousNodes()) {
			idx = index(prev, opts, overwrite, idx, done);
			if (Double.isNaN(idx))
				return idx;
		}
		// Example: for output C with inputs A then B, A is handled first, then B, then C. Each
		// setIndexing return becomes the next start, and a node that is not a variable passes idx
		// on unchanged.
		return node instanceof DagVariable ? ((DagVariable) node).setIndexing(opts, idx, overwrite) : idx;
	}
}
