package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves graphics (the given ones, else the selected ones) to another page.
 */
public class CmdPageChange extends AbstractContextualCommand {

	private Page _destination;

	private final List<ToolGraph> _moved = new ArrayList<ToolGraph>();

	private final List<Page> _origins = new ArrayList<Page>();

	public CmdPageChange(Document doc) {
		super(doc);
	}

	public void setDestinationPage(Page page) {
		_destination = page;
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		if (_destination == null) {
			withoutEffect = true;
			return;
		}
		for (ToolGraph tg : _graphsList) {
			if (tg.getParentPage() != _destination) {
				_moved.add(tg);
				_origins.add(tg.getParentPage());
			}
		}
		if (_moved.isEmpty()) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	private void move(ToolGraph tg, Page from, Page to) {
		addClipArea(tg);
		_grfManager.setSelected(tg, false);
		from.remove(tg);
		_grfManager.fireGraphRemoved(from, tg);
		to.add(tg);
		tg.setParentPage(to);
		_grfManager.fireGraphAdded(to, tg);
		addClipArea(tg);
	}

	@Override
	public void undo() {
		for (int i = _moved.size() - 1; i >= 0; i--)
			move(_moved.get(i), _destination, _origins.get(i));
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		for (int i = 0; i < _moved.size(); i++)
			move(_moved.get(i), _origins.get(i), _destination);
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
