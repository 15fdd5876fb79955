/*
 * Moves graphics to another page undoably. firstdo takes the given or selected graphics and asks
 * for a destination when none was set. It adds the links that observe any moved node, and it
 * records each graphic not already on the destination together with its origin page, in two
 * parallel lists. redo and undo walk those lists and move each graphic through move, which fires
 * the graph manager's remove and add events.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Moves graphics (the given ones, else the selected ones) with the links of their nodes to
 * another page: the one given, else the page or group that the user picks.
 */
public class CmdPageChange extends AbstractContextualCommand {

	private Page _destination;

	/**
	 * Parallel to _origins: entry i was moved from page _origins[i].
	 */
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
		// The dialog is shown only when a destination is missing and there is something to move.
		if (_destination == null && !_graphsList.isEmpty())
			_destination = askDestination();
		if (_destination == null) {
			withoutEffect = true;
			return;
		}
		List<ToolGraph> graphs = new ArrayList<ToolGraph>(_graphsList);
		// Links attached to a moved node go with it, and each link is added only once, even when
		// both of its ends move.
		for (ToolGraph tg : _graphsList)
			if (tg instanceof ToolNode)
				for (NodeObserver obs : ((ToolNode) tg).getObservers())
					if (obs instanceof ToolLink && !graphs.contains(obs))
						graphs.add((ToolLink) obs);
		for (ToolGraph tg : graphs) {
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

	/**
	 * @return the page or group picked by the user among the others of the document, those inside
	 *         the moved groups left out; null if none is picked
	 */
	private Page askDestination() {
		List<Page> pages = new ArrayList<Page>();
		for (Iterator<Page> it = _grfManager.pageIterator(); it.hasNext();) {
			Page page = it.next(), up = page;
			// Climbs from the page through its enclosing groups and stops at a group whose graphic
			// is being moved; a page inside a moved group therefore ends on a Group and is left
			// out.
			while (up instanceof Group && !_graphsList.contains(((Group) up).getToolGroup()))
				up = up.getParentPage();
			// The page of the first graphic is left out as well.
			if (page != _graphsList.get(0).getParentPage() && !(up instanceof Group))
				pages.add(page);
		}
		if (pages.isEmpty())
			return null;
		return (Page) CvtOptionPane.showInputDialog(_doc.getAppl().getFrame(), ResCvt.getString("GLOBAL_PAGE"),
				ResCvt.getString("MENU_EDIT_CHANGE_PAGE"), CvtOptionPane.QUESTION_MESSAGE, null, pages.toArray(), pages.get(0));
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
		// Reverse order puts the graphics back in the opposite order to the one they were moved
		// in.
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
