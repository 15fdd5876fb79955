/*
 * firstdo collects every ToolConnect whose isConnectedNode is false, storing its logical from the
 * document's mediator at the same index, and redo removes them all. undo restores them in reverse
 * order of removal.
 */
package Cvt.Cmd;

import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes the connectors joined to no link, with their logicals.
 */
public class CmdCleanConnectors extends Command {

	private final List<ToolGraph> _deleted = new ArrayList<ToolGraph>();

	private final List<Logical> _logs = new ArrayList<Logical>();

	public CmdCleanConnectors(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		for (Iterator<ToolGraph> it = _grfManager.graphicIterator(); it.hasNext();) {
			ToolGraph tg = it.next();
			if (tg instanceof ToolConnect && !((ToolConnect) tg).isConnectedNode()) {
				_deleted.add(tg);
				_logs.add(_doc.getMediator().getLogical(tg));
			}
		}
		if (_deleted.isEmpty()) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	@Override
	public void undo() {
		// Reverse order undoes the removals last first; _deleted and _logs must stay index-aligned
		// for each graphic to get its own logical back.
		for (int i = _deleted.size() - 1; i >= 0; i--)
			restoreGraph(_deleted.get(i), _logs.get(i));
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		for (int i = 0; i < _deleted.size(); i++)
			removeGraph(_deleted.get(i), _logs.get(i));
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
