/*
 * A scenario computed from the graph rather than read from the file. The caller passes the
 * initiating cause node, the feared event node, and the barriers and links on the path between
 * them. The lists are stored as given, not copied, so later changes made by the caller show here.
 * getCIState and getERState reach the risk events through the nodes, and the contains methods tell
 * whether a barrier or a link lies on the path.
 */
package Risk.Doc;

import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Util.IO.IndentWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Protection scenario of a risk graph (data type 303), built from the graph (not saved): the path
 * from an initiating cause node to a feared event node, with the barriers and links on it.
 */
public class DLogLopaDetailed extends Logical implements ILopa {

	private final DLogStateNode _ci, _er;
	private final List<DLogBarrierNode> _barriers;
	private final List<DLogLink> _links;

	public DLogLopaDetailed(DLogStateNode ci, DLogStateNode er, List<DLogBarrierNode> barriers, List<DLogLink> links) {
		_ci = ci;
		_er = er;
		_barriers = barriers;
		_links = links;
	}

	@Override
	public int getDataType() {
		return 303;
	}

	@Override
	public String getBaseName() {
		return "LOPA";
	}

	@Override
	public Logical clone() {
		// The clone shares the two end nodes but copies both lists, so editing one clone's lists
		// leaves the other's alone.
		return new DLogLopaDetailed(_ci, _er, new ArrayList<DLogBarrierNode>(_barriers), new ArrayList<DLogLink>(_links));
	}

	public DLogStateNode getCI() {
		return _ci;
	}

	public DLogStateNode getER() {
		return _er;
	}

	public List<DLogBarrierNode> getBarriers() {
		return _barriers;
	}

	@Override
	public DLogState getCIState() {
		// Returns null when the node has no risk event attached.
		return _ci.getState();
	}

	@Override
	public DLogState getERState() {
		return _er.getState();
	}

	@Override
	public boolean contains(DLogBarrierNode barrier) {
		return _barriers.contains(barrier);
	}

	@Override
	public boolean contains(DLogLink link) {
		return _links.contains(link);
	}

	/** @return the names of the barrier laws of the scenario, in its order */
	public String getBarriersText() {
		StringBuilder sb = new StringBuilder();
		for (DLogBarrierNode b : _barriers) {
			ELogBarrierLaw law = b.getBarrierLaw();
			// Falls back to the node's export name when it has no law; laws B1 and B2 give "B1,
			// B2".
			sb.append(sb.length() > 0 ? ", " : "").append(law == null ? b.getExport() : law.getExport());
		}
		return sb.toString();
	}

	/** Built from the graph again when the document is read: nothing is written. */
	@Override
	public void writeExternalXML(IndentWriter out) {
	}

	@Override
	public String getUserUnderstandableName() {
		return _ci.getUserUnderstandableName() + " -> " + _er.getUserUnderstandableName();
	}
}
