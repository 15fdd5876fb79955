/*
 * Switches the description box of tree nodes on the selection, or on the whole page, and can undo
 * the switch. firstdo keeps in _changed only the nodes whose state differs from the wanted one.
 * apply sets those nodes to a given state, so undo reverses exactly what firstdo changed.
 */
package Tree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Tree.Doc.ToolTNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows or hides the description box of the selected events and gates (all those of the page
 * without selection).
 */
public class TCmdEditShowRmk extends AbstractContextualCommand {

	private final boolean _show;
	/**
	 * Only the nodes actually switched; a node already in the wanted state is left out, so undo
	 * leaves it as it was.
	 */
	private final List<ToolTNode> _changed = new ArrayList<ToolTNode>();

	public TCmdEditShowRmk(Document doc, boolean show) {
		super(doc);
		_show = show;
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		// With nothing selected, every graphic of the page is considered.
		List<ToolGraph> graphs = _graphsList.isEmpty() ? _page : _graphsList;
		for (ToolGraph tg : graphs)
			if (tg instanceof ToolTNode && ((ToolTNode) tg).isRmkVisible() != _show)
				_changed.add((ToolTNode) tg);
		if (_changed.isEmpty()) {
			withoutEffect = true;
			return;
		}
		apply(_show);
	}

	private void apply(boolean show) {
		for (ToolTNode tg : _changed) {
			// The clip area is added before and after the change so that both the old and the new
			// extent of the node are taken.
			addClipArea(tg);
			tg.setRmkVisible(show);
			tg.updateRessources(null);
			addClipArea(tg);
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo() {
		apply(!_show);
	}

	@Override
	public void redo() {
		apply(_show);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
