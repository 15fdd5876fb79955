/*
 * firstdo builds one law through getBarrierLaw, which subclasses may replace, and gives up when
 * that law is null. It then handles each link in turn: it deletes the link, places a DToolBarrier
 * carrying the law between the old ends, and reconnects them through it. Every sub-command is
 * recorded in the inherited _cmds. DCmdOrganisePage then lays the current page out, unless
 * setupdateView(false) was called first.
 */
package Risk.Cmd;

import Bool.Law.LawUtils;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;

import ETree.Cmd.ECmdAbstract;
import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;

import Tree.Cmd.TCmdEditNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Inserts a barrier with a new barrier law on the selected links of a risk graph: the scenario
 * going through a link now goes through the barrier, failing. Links from one source get one
 * barrier when asked.
 */
public class DCmdCreateBarrier extends ECmdAbstract {

	private final List<ToolGraph> _links;
	private final boolean _sameSource;
	private final BarrierMode _mode;
	private boolean _updateView = true;

	public DCmdCreateBarrier(Document doc, List<ToolGraph> links, boolean sameSource, BarrierMode mode) {
		super(doc);
		_links = links;
		_sameSource = sameSource;
		_mode = mode;
	}

	/** @param updateView false not to lay the page out after the insertion */
	public void setupdateView(boolean updateView) {
		_updateView = updateView;
	}

	/** @return the law of the new barriers, null to do nothing */
	protected ELogBarrierLaw getBarrierLaw() {
		// Every property set on the new law goes through TCmdEditNode.change into _cmds, along
		// with the node and link commands. A Law found under the barrier option is cloned before
		// it is set. In any mode other than BARRIER, the name is the mode's base name followed by
		// the law's ID value.
		ELogBarrierLaw law = newBarrierLaw();
		// the default law of the barriers that the user chose, if any
		Object def = _doc.getDocOptions().getProperty(DToolBarrier.OPTION_KEY, LawUtils.OPTION_LAW_DEFAULT);
		if (def instanceof Law)
			TCmdEditNode.change(_doc, law, "Law", ((Law) def).clone(), _cmds);
		TCmdEditNode.change(_doc, law, "Mode", _mode, _cmds);
		if (_mode != BarrierMode.BARRIER)
			TCmdEditNode.change(_doc, law, "Name", _mode.getBaseName() + law.getProperty("ID"), _cmds);
		return law;
	}

	@Override
	public void firstdo() {
		if (_links.isEmpty()) {
			withoutEffect = true;
			return;
		}
		ELogBarrierLaw law = getBarrierLaw();
		if (law == null) {
			withoutEffect = true;
			return;
		}
		DToolBarrier shared = null;
		for (ToolGraph tg : _links) {
			ToolLink link = (ToolLink) tg;
			ToolNode src = link.getSource(), dst = link.getDestination();
			List<ToolGraph> old = new ArrayList<ToolGraph>();
			old.add(link);
			// The old link is removed before anything else, and its two ends are then joined again
			// through the barrier.
			delete(old, link.getParentPage());
			DToolBarrier barrier = _sameSource ? shared : null;
			if (barrier == null) {
				barrier = new DToolBarrier();
				// The barrier sits halfway between the two node centres: centres (0,0) and
				// (100,40) place it at (50,20).
				double x = (src.getBounds().getCenterX() + dst.getBounds().getCenterX()) / 2;
				double y = (src.getBounds().getCenterY() + dst.getBounds().getCenterY()) / 2;
				addNode(barrier, link.getParentPage(), x, y);
				// Every barrier created by one run gets the same law object, the one returned by
				// getBarrierLaw.
				setBarrierLaw(barrier.getLogical(), law);
				link(src, barrier);
				shared = barrier;
			}
			link(barrier, dst);
		}
		if (_updateView)
			organise(_page);
		refresh();
	}

	/**
	 * Builds a DToolLink attached to both nodes and runs a CmdCreateLink for it on the source's
	 * page at once. The command is recorded in _cmds.
	 */
	private void link(ToolNode src, ToolNode dst) {
		DToolLink link = new DToolLink();
		link.setParentDoc(_doc);
		link.setParentPage(src.getParentPage());
		link.setConnectAndAttach(src, dst);
		CmdCreateLink cmd = new CmdCreateLink(_doc, link);
		cmd.setCurrentPage(src.getParentPage());
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	protected void organise(Cvt.Graphic.Page page) {
		DCmdOrganisePage cmd = new DCmdOrganisePage(_doc);
		cmd.setCurrentPage(page);
		cmd.firstdo();
		_cmds.add(cmd);
	}
}
