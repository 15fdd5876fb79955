/*
 * Gathers the branch and everything reachable from its destination and deletes them all. It then
 * links the branch's source to a new sequence with the same failure flag and organises the page.
 */
package ETree.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import ETree.Doc.EToolLink;
import ETree.Doc.EToolSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Ends the scenario of a branch with a sequence of its own: the part of the tree after the branch
 * is deleted and the branch leads to a new sequence.
 */
public class ECmdCreateSequence extends ECmdAbstract {

	private final EToolLink _link;

	public ECmdCreateSequence(Document doc, EToolLink link) {
		super(doc);
		_link = link;
	}

	@Override
	public void firstdo() {
		ToolNode dst = _link.getDestination();
		if (dst instanceof EToolSequence) {
			withoutEffect = true;
			return;
		}
		ToolNode src = _link.getSource();
		boolean failure = _link.getLogical().isBoolProperty("Failure");
		List<ToolGraph> after = new ArrayList<ToolGraph>();
		after.add(_link);
		collect(dst, after);
		// The new sequence keeps the destination's height but takes the x of a sequence found
		// after the branch, so it lands in the sequences column; without such a sequence it keeps
		// the destination's x.
		double x = dst.getX(), y = dst.getY();
		for (ToolGraph tg : after)
			if (tg instanceof EToolSequence)
				x = tg.getX();
		delete(after, _link.getParentPage());
		ToolNode seq = addNode(new EToolSequence(), src.getParentPage(), x, y);
		addLink(src, seq, failure);
		organise(src.getParentPage());
	}

	private static void collect(ToolNode node, List<ToolGraph> after) {
		// A node reached by two paths is gathered only once.
		if (after.contains(node))
			return;
		after.add(node);
		for (ToolLink link : node.getOutGoingLinks())
			collect(link.getDestination(), after);
	}
}
