/*
 * Gives event-tree commands one CmdArray, into which each helper does its sub-command at once and
 * records it; undo and redo replay the whole array and then refresh. Static helpers order the
 * column headers of a page, find a node's column and list a node's branches with the success
 * branch first. The other helpers add nodes, branches and laws, delete graphics or lay out the
 * page again, always through recorded commands.
 */
package ETree.Cmd;

import Bool.WithBooleanReference;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.PanelSelectLogicals;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogNode;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolInitEvtColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;

import Tree.Cmd.TCmdEditNode;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the commands changing the structure of an event tree: the commands they run are kept
 * for undo and redo, with the helpers to find the columns of a page and to add nodes and branches.
 */
public abstract class ECmdAbstract extends AbstractContextualCommand {

	protected final CmdArray _cmds;

	public ECmdAbstract(Document doc) {
		super(doc);
		// The helpers fill this array as they run, and undo and redo work on all of it.
		_cmds = new CmdArray(doc);
	}

	/** @return the column headers of the page, left to right */
	public static List<EToolColumn> getColumns(Page page) {
		List<EToolColumn> cols = new ArrayList<EToolColumn>();
		for (ToolGraph tg : page)
			if (tg instanceof EToolColumn)
				cols.add((EToolColumn) tg);
		// Columns sort by kind first (initiating event column 0, barrier columns 1, sequence
		// column 2), then left to right, so barriers at x 300 and 100 come as 100 then 300,
		// between the other two.
		cols.sort(Comparator.comparingInt((EToolColumn c) -> c instanceof EToolInitEvtColumn ? 0 : c instanceof EToolSequenceColumn ? 2 : 1)
				.thenComparingDouble(ToolGraph::getX));
		return cols;
	}

	/** @return the column of a node of the page: of its kind, or of its barrier's law; null if none */
	public static EToolColumn getColumn(Page page, ToolNode node) {
		for (EToolColumn col : getColumns(page)) {
			if (node instanceof EToolInitEvt && col instanceof EToolInitEvtColumn)
				return col;
			if (node instanceof EToolSequence && col instanceof EToolSequenceColumn)
				return col;
			// A barrier node matches the barrier column of the very same law, by identity; the
			// first matching column in the sorted order wins.
			if (node instanceof EToolNodeBarrier && col instanceof EToolBarrier
					&& ((EToolBarrier) col).getBarrierLaw() == ((ELogNode) node.getLogical()).getBarrierLaw())
				return col;
		}
		return null;
	}

	/** Places a new node with its logical on the page. */
	protected ToolNode addNode(ToolNode node, Page page, double x, double y) {
		// Coordinates are set before the create command, so the node is created where asked.
		node.setCoord(x, y);
		CmdCreateNode cmd = new CmdCreateNode(_doc, node);
		cmd.setCurrentPage(page);
		cmd.firstdo();
		_cmds.add(cmd);
		return node;
	}

	/** Places a new branch from src to dst, the failure branch of src's barrier when failure. */
	protected EToolLink addLink(ToolNode src, ToolNode dst, boolean failure) {
		EToolLink link = new EToolLink();
		link.setParentDoc(_doc);
		link.setParentPage(src.getParentPage());
		// The link is attached to both nodes before its command is made, so it is created already
		// connected.
		link.setConnectAndAttach(src, dst);
		CmdCreateLink cmd = new CmdCreateLink(_doc, link);
		cmd.setCurrentPage(src.getParentPage());
		cmd.firstdo();
		_cmds.add(cmd);
		// The failure flag is changed through a command recorded in the same array, so undo also
		// reverts it.
		if (failure)
			TCmdEditNode.change(_doc, link.getLogical(), "Failure", new CvtBool(true), _cmds);
		return link;
	}

	/** Deletes graphics of a page with their logicals. */
	protected void delete(List<ToolGraph> graphs, Page page) {
		// An empty list records no command.
		if (graphs.isEmpty())
			return;
		CmdClipboardDeleteTools cmd = new CmdClipboardDeleteTools(_doc, graphs);
		cmd.setCurrentPage(page);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	/** Makes the logical (column, node) refer to the barrier law. */
	protected void setBarrierLaw(Logical log, ELogBarrierLaw law) {
		List<Logical> laws = new ArrayList<Logical>();
		laws.add(law);
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, log, WithBooleanReference.PROP_BOOLREF, laws);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	/** @return a new barrier law added to the document */
	protected ELogBarrierLaw newBarrierLaw() {
		DataManager mng = _doc.getLogicalManager();
		ELogBarrierLaw law = new ELogBarrierLaw();
		// The ID is the next one after the highest of data type 48, the type that chooseBarrierLaw
		// offers, so a last ID of 7 gives 8.
		law.setProperty("ID", new CvtLong(mng.getLastID(48) + 1));
		law.setProperty("Name", law.getExportID());
		// The law is given its document before its add command is done.
		law.setDoc(_doc);
		CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, law);
		cmd.firstdo();
		_cmds.add(cmd);
		return law;
	}

	/** @return the barrier law chosen by the user among those of the document, null if none */
	protected ELogBarrierLaw chooseBarrierLaw() {
		PanelSelectLogicals panel = new PanelSelectLogicals();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(), panel);
		panel.init(_doc.getGraphicManager(), _doc.getLogicalManager());
		panel.setDataTypes(_doc.getLogicalManager(), 48);
		// Nothing is preselected.
		panel.setSelectedItems((List<Logical>) null);
		// A cancel or an empty selection gives null; when several laws are chosen, only the first
		// is returned.
		if (!box.DoModal() || panel.getSelectedItems().isEmpty())
			return null;
		return (ELogBarrierLaw) panel.getSelectedItems().get(0);
	}

	/** Lays the page out again. */
	protected void organise(Page page) {
		ECmdOrganisePage cmd = new ECmdOrganisePage(_doc);
		cmd.setCurrentPage(page);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	/** @return the links leaving the node, the success branch first */
	public static List<ToolLink> getBranches(ToolNode node) {
		List<ToolLink> links = new ArrayList<ToolLink>(node.getOutGoingLinks());
		// false sorts before true, so non-failure branches (and links without a logical) come
		// first; List.sort is stable, so equal links keep their order.
		links.sort(Comparator.comparing((ToolLink l) -> l.getLogical() != null && l.getLogical().isBoolProperty("Failure")));
		return links;
	}

	@Override
	public void undo() {
		_cmds.undo();
		// Views are refreshed once, after the whole array is undone, not after each sub-command.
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
