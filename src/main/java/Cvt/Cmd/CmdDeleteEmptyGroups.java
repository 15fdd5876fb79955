/*
 * firstdo repeats whole sweeps over every page, deleting each ToolGroup whose group is empty,
 * until a sweep deletes nothing. The deleted tools are kept in deletion order. Redo deletes them
 * again in that order, and undo restores them in reverse.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes the groups holding no graphic, and then the groups left empty by that.
 */
public class CmdDeleteEmptyGroups extends Command {

	private final List<ToolGroup> _deleted = new ArrayList<ToolGroup>();

	public CmdDeleteEmptyGroups(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		boolean found = true;
		// Deleting one group's graphic can empty another group; the next sweep catches it.
		while (found) {
			found = false;
			for (Iterator<Page> itPage = _grfManager.pageIterator(); itPage.hasNext();) {
				// Iterates over a copy because removeGraph changes the page during the loop.
				for (ToolGraph tg : new ArrayList<ToolGraph>(itPage.next())) {
					// A tool with no group is skipped.
					if (tg instanceof ToolGroup && ((ToolGroup) tg).getGroup() != null && ((ToolGroup) tg).getGroup().isEmpty()) {
						// Group graphics are removed with no logical.
						removeGraph(tg, null);
						_deleted.add((ToolGroup) tg);
						found = true;
					}
				}
			}
		}
		if (_deleted.isEmpty()) {
			withoutEffect = true;
			return;
		}
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		// Reverse order: groups emptied in later rounds are restored before the ones deleted in
		// earlier rounds.
		for (int i = _deleted.size() - 1; i >= 0; i--)
			restoreGraph(_deleted.get(i), null);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		for (ToolGroup tg : _deleted)
			removeGraph(tg, null);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
