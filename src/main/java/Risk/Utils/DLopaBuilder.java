/*
 * Listens to logical events and, when a relevant type changes, discards and recomputes all
 * scenarios by depth-first search from each state node without inputs. The current path's barriers
 * and links are kept in two lists that grow on entry and shrink on exit, and each dangerous state
 * node reached gets a scenario holding copies of both. Subclasses only choose which data types
 * trigger a rebuild.
 */
package Risk.Utils;

import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Collection.TreeRankLog;

import ETree.Doc.StateCharacter;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DNetManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the protection scenarios (LOPA, data type 303) of a risk graph up to date: every path from
 * an initiating cause node (no input) to a dangerous state node, with the barriers and links met.
 */
public abstract class DLopaBuilder implements LogListener {

	protected final DNetManager _mng;

	public DLopaBuilder(DNetManager mng) {
		_mng = mng;
	}

	/** @return true when a change of logicals of this type may change the scenarios */
	protected abstract boolean isConcerned(int dataType);

	/** Builds the scenarios again. */
	public void rebuild() {
		TreeRankLog lopas = _mng.collect(303);
		// The whole collection of type 303 is emptied first, so a rebuild replaces every scenario.
		lopas.clear();
		for (Iterator<? extends Logical> it = _mng.iterator(304); it.hasNext();) {
			DLogStateNode ci = (DLogStateNode) it.next();
			// Only nodes with no incoming link start a walk.
			if (ci.getCountPrev() == 0)
				walk(ci, ci, new ArrayList<DLogBarrierNode>(), new ArrayList<DLogLink>(), lopas);
		}
		// One structure-change event for type 303 is fired after the rebuild.
		_mng.getDoc().getLogicalManager().fireLogicalStructureChange(303);
	}

	private void walk(DLogStateNode ci, LogNode node, List<DLogBarrierNode> barriers, List<DLogLink> links, TreeRankLog lopas) {
		// The start node is never its own scenario, and the walk goes on past a dangerous state:
		// CI, B1, dangerous S1, B2, dangerous S2 gives one scenario with B1 and one with B1 and
		// B2.
		if (node != ci && node instanceof DLogStateNode) {
			DLogState state = ((DLogStateNode) node).getState();
			// Copies are stored because the lists keep changing as the walk backtracks.
			if (state != null && state.getProperty("Character") == StateCharacter.DANGEROUS)
				lopas.add(new DLogLopaDetailed(ci, (DLogStateNode) node, new ArrayList<DLogBarrierNode>(barriers),
						new ArrayList<DLogLink>(links)));
		}
		if (node instanceof DLogBarrierNode)
			barriers.add((DLogBarrierNode) node);
		for (LogLink link : node.getOutLinks())
			if (!links.contains(link)) {
				links.add((DLogLink) link);
				walk(ci, link.getDest(), barriers, links, lopas);
				// Removal mirrors the add above, keeping the lists equal to the current path.
				links.remove(links.size() - 1);
			}
		// Only a barrier node was pushed on entry, so only then is one popped.
		if (node instanceof DLogBarrierNode)
			barriers.remove(barriers.size() - 1);
	}

	private void changed(LogEvent... evts) {
		for (LogEvent evt : evts)
			if (evt.getLogical() != null && isConcerned(evt.getLogical().getDataType())) {
				rebuild();
				return;
			}
	}

	@Override
	public void added(LogEvent... evts) {
		changed(evts);
	}

	@Override
	public void removed(LogEvent... evts) {
		changed(evts);
	}

	@Override
	public void modified(LogEvent... evts) {
		changed(evts);
	}

	@Override
	public void modified(int dataType) {
		if (isConcerned(dataType))
			rebuild();
	}

	@Override
	public void structureChange(int dataType) {
		if (isConcerned(dataType))
			rebuild();
	}

	@Override
	public void willBeAdded(LogEvent... evts) {
	}

	@Override
	public void willBeRemoved(LogEvent... evts) {
	}

	@Override
	public void willBeModified(LogEvent... evts) {
	}
}
