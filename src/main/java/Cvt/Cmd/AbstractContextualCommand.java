/*
 * Base for commands acting on graphics: the targets are copied from setSelected or, when none are
 * given, filled lazily from the graph manager's selection. getFirst and initSelectionOnFirstGraph
 * trigger that fill themselves, so they work even when setSelected was never called.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Command working on a list of graphics: the ones given by setSelected, else the graphics
 * selected in the document.
 */
public abstract class AbstractContextualCommand extends Command {

	protected List<ToolGraph> _graphsList;

	public AbstractContextualCommand(Document doc) {
		super(doc);
	}

	public void setSelected(List<ToolGraph> graphs) {
		// Copied so later changes to the caller's list don't change the command's targets.
		_graphsList = (graphs == null) ? null : new ArrayList<ToolGraph>(graphs);
	}

	/** Takes the selected graphics of the document when no list was given. */
	protected void populateGraphListIfEmpty() {
		// An empty list given by setSelected counts as no list: the document's selection is used.
		if (_graphsList == null || _graphsList.isEmpty()) {
			_graphsList = new ArrayList<ToolGraph>();
			List<ToolGraph> selected = _grfManager.getSelectedGraphs();
			if (selected != null)
				_graphsList.addAll(selected);
		}
	}

	/** @return the first graphic worked on, or null */
	protected ToolGraph getFirst() {
		populateGraphListIfEmpty();
		return _graphsList.isEmpty() ? null : _graphsList.get(0);
	}

	/** Leaves only the first graphic worked on selected. */
	protected void initSelectionOnFirstGraph() {
		_grfManager.clearAllSelection();
		ToolGraph first = getFirst();
		if (first != null)
			_grfManager.setSelected(first, true);
	}
}
