/*
 * Keeps only the selected links, then, for each one, reverses the graphic and sets its LogLink to
 * connect destination to source. The data manager is notified of the change. A second swap
 * restores the first, so undo simply runs redo.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

/**
 * Reverses the direction of the selected links: source and destination are swapped in the
 * graphics and in their logicals. Doing it again undoes it.
 */
public class CmdLinksReverse extends AbstractContextualCommand {

	public CmdLinksReverse(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		// Other selected graphics are dropped; if no link remains, the command has no effect.
		_graphsList.removeIf(tg -> !(tg instanceof ToolLink));
		if (_graphsList.isEmpty()) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	@Override
	public void redo() {
		for (ToolGraph tg : _graphsList) {
			// The area is recorded before and after the reversal, so both the old and the new
			// drawing are covered.
			addClipArea(tg);
			((ToolLink) tg).reverse();
			Logical log = _doc.getMediator().getLogical(tg);
			// A link without a LogLink is reversed only as a graphic.
			if (log instanceof LogLink) {
				LogLink link = (LogLink) log;
				link.setConnect(link.getDest(), link.getSrc());
				_doc.getLogicalManager().fireLogicalModified(link, (String[]) null);
			}
			addClipArea(tg);
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo() {
		// Swapping source and destination twice gives back the first state.
		redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
