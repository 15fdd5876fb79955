/*
 * Base of document commands. It holds the document, its graph manager and the page that was
 * current at construction, and it gives subclasses helpers for repaints and for taking graphics
 * out and putting them back. The clip helpers mark areas only when the relevant page is the
 * document's current one, and refresh sends them to the view in one update. removeGraph and
 * restoreGraph are a pair: the second one puts the graphic back on the parent page it still
 * reports.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.Logical;
import Cvt.View;

import java.awt.geom.Rectangle2D;

/**
 * Base of every undoable change of a document. firstdo runs the change the first time (it may ask
 * the user); undo and redo replay it. A command that changed nothing sets withoutEffect and is
 * kept off the undo history.
 */
public abstract class Command {

	protected Document _doc;

	/** Page the command works on: the current page when the command is built. */
	protected Page _page;

	protected GraphManager _grfManager;

	/** Set by firstdo when nothing was changed. */
	protected boolean withoutEffect = false;

	public Command(Document doc) {
		_doc = doc;
		// A null document leaves the graph manager and the page null; the helpers that use _doc
		// check for that.
		if (doc != null) {
			_grfManager = doc.getGraphicManager();
			_page = doc.getCurrentPage();
		}
	}

	/** First execution of the command. */
	public abstract void firstdo();

	public abstract void undo();

	public abstract void redo();

	/** @return true if the command goes to the undo history */
	public abstract boolean isUndoable();

	/** @return true if firstdo changed nothing */
	public boolean noEffect() {
		return withoutEffect;
	}

	public Document getDoc() {
		return _doc;
	}

	public void setCurrentPage(Page page) {
		_page = page;
	}

	/** @return the view of the application, parent of the command's dialogs; null without one */
	protected View getView() {
		Appl appl = (_doc == null) ? null : _doc.getAppl();
		return (appl == null) ? null : appl.getView();
	}

	/** Marks an area of the command's page for repainting. */
	protected void addClipArea(Rectangle2D area) {
		// Areas are marked only while the command's page is shown; otherwise they are dropped.
		if (area == null || _doc == null || _page != _doc.getCurrentPage())
			return;
		View view = getView();
		if (view != null)
			view.addClipArea(area);
	}

	/** Marks a graphic for repainting when its page is shown. */
	protected void addClipArea(ToolGraph tg) {
		// Unlike the rectangle form, this checks the graphic's own page, not the command's page.
		if (tg == null || _doc == null || tg.getParentPage() != _doc.getCurrentPage())
			return;
		View view = getView();
		if (view != null)
			view.addClipArea(tg.getBounds(true));
	}

	/**
	 * Takes a graphic out of its page, with its logical when given: the logical leaves the
	 * document, its formats stop using other logicals and its users are told. A link stops
	 * observing its nodes, a report the node it shows.
	 */
	protected void removeGraph(ToolGraph tg, Logical log) {
		// restoreGraph reads the same getParentPage to know where to put the graphic back.
		Page page = tg.getParentPage();
		// The graphic is marked before it leaves, so its old area is repainted.
		addClipArea(tg);
		_grfManager.setSelected(tg, false);
		if (tg instanceof ToolLink)
			((ToolLink) tg).detachNodes();
		if (tg instanceof ToolReport && ((ToolReport) tg).getObserved() != null)
			((ToolReport) tg).getObserved().detach((ToolReport) tg);
		page.remove(tg);
		_grfManager.fireGraphRemoved(page, tg);
		if (log != null) {
			// The mediator drops the pairing between the graphic and the logical; then the logical
			// stops using others, and its users are told.
			_doc.getMediator().removeLogical(tg);
			log.fireUsedDetach();
			log.fireUsersDetach();
		}
	}

	/** Puts back a graphic taken out by removeGraph. */
	protected void restoreGraph(ToolGraph tg, Logical log) {
		Page page = tg.getParentPage();
		page.add(tg);
		if (log != null) {
			_doc.getMediator().addLogical(tg, log);
			log.fireUsedAttach();
			log.fireUsersAttach();
		}
		if (tg instanceof ToolLink) {
			ToolLink link = (ToolLink) tg;
			// Reconnecting to the recorded source and destination attaches the link to its nodes
			// again.
			link.setConnectAndAttach(link.getSource(), link.getDestination());
		}
		if (tg instanceof ToolReport && ((ToolReport) tg).getObserved() != null)
			((ToolReport) tg).setObserved((ToolNode) ((ToolReport) tg).getObserved());
		_grfManager.fireGraphAdded(page, tg);
		addClipArea(tg);
	}

	/** Repaints the whole page of the command. */
	protected void refresh() {
		refresh(true);
	}

	/**
	 * Repaints the areas marked by addClipArea, and the whole page when allPage is true.
	 */
	protected void refresh(boolean allPage) {
		if (_doc == null)
			return;
		View view = getView();
		if (view == null)
			return;
		// The whole page is added only when the command's page is current; updateView repaints the
		// marked areas in either case.
		if (allPage && _page != null && _page == _doc.getCurrentPage())
			view.addClipArea(_page.getBoundsOfPage(true));
		view.updateView();
	}
}
