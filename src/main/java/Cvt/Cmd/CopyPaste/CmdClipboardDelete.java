/*
 * Deletes the selected graphics and their logicals as one undoable command. collect walks from
 * each graphic to what depends on it: the observers of a node, the content of a group, the items
 * of a glue. It orders them so that dependents come before what they depend on. firstdo records
 * this ordered list with the matching logicals once. redo removes the graphics in that order and
 * undo restores them in reverse. Subclasses change only the starting list, through
 * getGraphsToDelete.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Deletes the selected graphics of the page with their logicals, together with what cannot stay
 * without them: the links and reports of a deleted node, the content of a deleted group or glue.
 */
public class CmdClipboardDelete extends Command {

	/** graphics deleted, in deletion order, and their logicals (null for none) */
	private final List<ToolGraph> _graphs = new ArrayList<ToolGraph>();

	/**
	 * Parallel to _graphs, index for index; a null entry means the graphic has no logical to
	 * remove or restore.
	 */
	private final List<Logical> _logs = new ArrayList<Logical>();

	public CmdClipboardDelete(Document doc) {
		super(doc);
	}

	/** @return the graphics to delete: the selected ones */
	protected List<ToolGraph> getGraphsToDelete() {
		return _grfManager.getSelectedGraphs();
	}

	@Override
	public void firstdo() {
		List<ToolGraph> graphs = getGraphsToDelete();
		// With nothing to delete, the command is marked without effect and records nothing.
		if (graphs == null || graphs.isEmpty()) {
			withoutEffect = true;
			return;
		}
		// The LinkedHashSet drops graphics reached twice, for example a link shared by two
		// selected nodes, and keeps the order collect adds them in.
		Set<ToolGraph> all = new LinkedHashSet<ToolGraph>();
		for (ToolGraph tg : graphs)
			collect(tg, all);
		for (ToolGraph tg : all) {
			_graphs.add(tg);
			// The logical is looked up now, while the graphic is still attached. Reports get null
			// and are removed without a logical.
			_logs.add((tg instanceof ToolReport) ? null : _doc.getMediator().getLogical(tg));
		}
		// The first run and every redo go through the same removal code.
		redo();
	}

	/** Adds the graphic after what goes with it: links and reports of a node, group content. */
	private void collect(ToolGraph tg, Set<ToolGraph> all) {
		// Stops on graphics already collected, so shared dependents are added once and the walk
		// ends even if the graphics refer to each other.
		if (all.contains(tg))
			return;
		if (tg instanceof ToolNode)
			for (NodeObserver obs : new ArrayList<NodeObserver>(((ToolNode) tg).getObservers()))
				if (obs instanceof ToolGraph)
					collect((ToolGraph) obs, all);
		if (tg instanceof ToolGroup && ((ToolGroup) tg).getGroup() != null) {
			Group group = ((ToolGroup) tg).getGroup();
			for (ToolGraph inner : new ArrayList<ToolGraph>(group))
				collect(inner, all);
		}
		if (tg instanceof ToolGlue && ((ToolGlue) tg).getGluedList() != null)
			for (ToolGraph glued : ((ToolGlue) tg).getGluedList())
				collect(glued, all);
		// Added after its dependents. For example, for a node A with a link L the order is L, A,
		// so redo removes the link first and undo restores A before L.
		all.add(tg);
	}

	@Override
	public void undo() {
		// Reverse order, so a node or group is back before the links, reports or content that rely
		// on it.
		for (int i = _graphs.size() - 1; i >= 0; i--)
			restoreGraph(_graphs.get(i), _logs.get(i));
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		for (int i = 0; i < _graphs.size(); i++)
			removeGraph(_graphs.get(i), _logs.get(i));
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
