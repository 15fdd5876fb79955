/*
 * For each selected branching node, adds a sequence one row below the lowest of the node and its
 * destinations, at the x of a sequence already on the page, and links it by a failure branch.
 * Other selected graphs are skipped. When nothing was added, the page is not organised.
 */
package ETree.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import ETree.Doc.ELogNode;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;

import Tree.Cmd.TCmdEditNode;

import Util.Bean.CvtBool;

/**
 * Adds a failure branch to the selected branching nodes, leading to a new sequence; a node that
 * already has its failure branch gets one more, with a law of its own (a partial failure).
 */
public class ECmdNewBranch extends ECmdAbstract {

	public ECmdNewBranch(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		for (ToolGraph tg : _graphsList) {
			if (!(tg instanceof EToolNodeBarrier))
				continue;
			ToolNode node = (ToolNode) tg;
			// Read before the new branch is added, so it tells whether the node already had a
			// failure branch; in that case the new branch gets SpecificLaw set.
			boolean hasFailure = ((ELogNode) node.getLogical()).getBranch(true) != null;
			double y = node.getY();
			for (ToolLink link : node.getOutGoingLinks())
				y = Math.max(y, link.getDestination().getY());
			EToolSequence seq = new EToolSequence();
			EToolSequence any = null;
			for (ToolGraph other : node.getParentPage())
				if (other instanceof EToolSequence)
					any = (EToolSequence) other;
			addNode(seq, node.getParentPage(), any == null ? node.getX() + 200 : any.getX(), y + ECmdOrganisePage.ROW);
			ToolLink link = addLink(node, seq, true);
			if (hasFailure)
				TCmdEditNode.change(_doc, link.getLogical(), "SpecificLaw", new CvtBool(true), _cmds);
		}
		if (_cmds.noEffect()) {
			withoutEffect = true;
			return;
		}
		organise(_page);
	}
}
