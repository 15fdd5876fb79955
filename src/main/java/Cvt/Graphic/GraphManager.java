/*
 * Keeps the document's pages and the page shown, and answers queries over the pages and their
 * nested groups by rebuilding a depth-first list of them on each call. Selection changes go
 * through setSelected, which also tells the view what to repaint; switching pages clears every
 * selection first. Listeners added with addGraphListener are called by the fire methods. As a tree
 * node it is the root, and its children are the top pages only, with groups hanging under their
 * pages. Every logical event is forwarded unchanged to GraphManagerLogListener.
 */
package Cvt.Graphic;

import Computation.Bank.ResultBank;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;
import Cvt.Mediator;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.View;

import Util.IO.IndentWriter;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

/**
 * Graphic manager of a document: its pages (each with its groups), the current page, the
 * selection, and the listeners told of graphic changes. It follows the logicals (through
 * GraphManagerLogListener) and the result bank (through GraphManagerBankListener) to redraw.
 */
public class GraphManager implements LogListener, CvtTreeNode
{
	private final Document _doc;

	/** Pages of the document, groups left out */
	private final List<Page> _pages = new ArrayList<Page>();

	/**
	 * This may be null, as when removePage takes out the last page; the find methods then return
	 * null.
	 */
	private Page _currentPage = null;

	private final EventListenerList _listeners = new EventListenerList();

	private final GraphManagerLogListener _logListener = new GraphManagerLogListener(this);

	private final GraphManagerBankListener _bankListener = new GraphManagerBankListener(this);

	public GraphManager(Document doc)
	{
		_doc = doc;
	}

	/**
	 * Starts the graphics of a new document: one empty page, current, and the follow-up of the
	 * result bank.
	 */
	public void initGraphicPattern()
	{
		// The former pages are dropped without firing a page removal. The new page is made current
		// directly rather than through setCurrentPage, so no selection is cleared.
		_pages.clear();
		Page page = new Page(_doc);
		page.setName("Page 1");
		_pages.add(page);
		_currentPage = page;
		// The bank listener is added only when the document has a result bank.
		ResultBank bank = _doc.getResultBank();
		if (bank != null)
			bank.addListenner(_bankListener);
	}

	public Document getDocument()
	{
		return _doc;
	}

	public Mediator getMediator()
	{
		return _doc.getMediator();
	}

	/* ***********************
	 * Pages
	 *************************/

	public Page getCurrentPage()
	{
		return _currentPage;
	}

	/** Shows another page or group: the selection of the former one is cleared. */
	public void setCurrentPage(Page page)
	{
		// When the same page is asked for, the method returns early and its selection is kept.
		if (page == _currentPage)
			return;
		// This clears the selection across all pages and groups, not only on the page being left.
		clearAllSelection();
		_currentPage = page;
	}

	/** @return the pages of the document, groups left out */
	public List<Page> getPages()
	{
		return _pages;
	}

	/** Adds a page at the end. */
	public void addPage(Page page)
	{
		// An index equal to the size appends; addPage(int, Page) fires the event.
		addPage(_pages.size(), page);
	}

	/** Adds a page at an index of the pages. */
	public void addPage(int index, Page page)
	{
		// List.add throws for an index outside 0..size, before any event fires.
		_pages.add(index, page);
		firePageAdded(page);
	}

	/** Removes a page; the current page becomes the first one if it was this one. */
	public void removePage(Page page)
	{
		// Page compares by identity, so remove takes out this very page even if another page holds
		// the same graphics. Removing it first means getAllPages below no longer lists its groups,
		// so a current group inside the removed page is also replaced. With no page left, the
		// current page becomes null.
		_pages.remove(page);
		if (_currentPage == page || (_currentPage instanceof Group && !getAllPages().contains(_currentPage)))
			_currentPage = _pages.isEmpty() ? null : _pages.get(0);
		// Listeners hear of the removal only after the current page is settled.
		firePageRemoved(page);
	}

	/** @return the pages and, after each page, its groups (depth first) */
	private List<Page> getAllPages()
	{
		// The list is built afresh on every call, so getNbrPage, pageAt and findPage each cost a
		// walk over all pages and graphics. Example: page P1 holding group G1, which holds G2,
		// followed by page P2, gives [P1, G1, G2, P2].
		List<Page> all = new ArrayList<Page>();
		for (Page page : _pages)
			addWithGroups(all, page);
		return all;
	}

	private void addWithGroups(List<Page> all, Page page)
	{
		all.add(page);
		// A ToolGroup without a group page is skipped. Groups inside groups are reached through
		// the recursion.
		for (ToolGraph tg : page)
			if (tg instanceof ToolGroup && ((ToolGroup) tg).getGroup() != null)
				addWithGroups(all, ((ToolGroup) tg).getGroup());
	}

	/** @return the pages and their groups, each page followed by its groups */
	public Iterator<Page> pageIterator()
	{
		return getAllPages().iterator();
	}

	/** @return the count of pages and groups */
	public int getNbrPage()
	{
		return getAllPages().size();
	}

	/** @return the page or group at this index of pageIterator */
	public Page pageAt(int index)
	{
		return getAllPages().get(index);
	}

	/** @return the page or group of this name, null if none */
	public Page findPage(String name)
	{
		// When names repeat, the first match in depth-first order wins.
		for (Page page : getAllPages())
			if (page.getName().equals(name))
				return page;
		return null;
	}

	/** @return every graphic of every page and group */
	public Iterator<ToolGraph> graphicIterator()
	{
		// The graphics are copied into a new list, so the pages may change while the iterator is
		// in use.
		List<ToolGraph> all = new ArrayList<ToolGraph>();
		for (Page page : getAllPages())
			all.addAll(page);
		return all.iterator();
	}

	/** @return the graphics of a page and of its groups */
	public Iterator<ToolGraph> graphicIterator(Page page)
	{
		// This is the same walk as getAllPages, but it starts from one page, so only that page's
		// own groups are included.
		List<Page> pages = new ArrayList<Page>();
		addWithGroups(pages, page);
		List<ToolGraph> all = new ArrayList<ToolGraph>();
		for (Page pg : pages)
			all.addAll(pg);
		return all.iterator();
	}

	/* ***********************
	 * Finding and selecting
	 *************************/

	/** @return the graphic on top at this point of the current page, null if none */
	public ToolGraph findToolGraph(double x, double y)
	{
		if (_currentPage == null)
			return null;
		// The scan runs from last to first because Page.draw paints in list order, so the last
		// graphic containing the point is the one on top. The graphics inside groups are not
		// searched.
		for (int i = _currentPage.size() - 1; i >= 0; i--)
			if (_currentPage.get(i).contains(x, y))
				return _currentPage.get(i);
		return null;
	}

	/** @return the node on top under the mouse, that a link can join; null if none */
	public ToolGraph findToolGraphForConnection(MouseEvent e)
	{
		if (_currentPage == null)
			return null;
		for (int i = _currentPage.size() - 1; i >= 0; i--)
		{
			ToolGraph tg = _currentPage.get(i);
			// Only ToolNode graphics qualify, so a link or comment lying over a node is passed
			// over. The mouse position is used without any conversion.
			if (tg instanceof ToolNode && tg.contains(e.getX(), e.getY()))
				return tg;
		}
		return null;
	}

	/** @return the selected graphics of the current page */
	public ArrayList<ToolGraph> getSelectedGraphs()
	{
		// Only the current page's own list is read, so selected graphics inside its groups are not
		// returned. With no page shown, the result is an empty list.
		ArrayList<ToolGraph> selected = new ArrayList<ToolGraph>();
		if (_currentPage != null)
			for (ToolGraph tg : _currentPage)
				if (tg.isSelected())
					selected.add(tg);
		return selected;
	}

	/** Selects or unselects a graphic and marks it to be redrawn. */
	public void setSelected(ToolGraph tg, boolean selected)
	{
		// If the selection does not change, no repaint is requested.
		if (tg.isSelected() == selected)
			return;
		tg.setSelected(selected);
		// The view is asked to repaint only when it shows this document. The flag true takes the
		// bounds with handles, as Page.getBoundsOfPage names that flag.
		View view = getView();
		if (view != null)
			view.addClipArea(tg.getBounds(true));
	}

	/** Unselects every graphic. */
	public void clearAllSelection()
	{
		// This goes through setSelected, so each graphic that was selected is also added to the
		// view's clip area.
		for (Iterator<ToolGraph> it = graphicIterator(); it.hasNext();)
			setSelected(it.next(), false);
	}

	/** Unselects the graphics of every page but this one. */
	public void keepCurrentPageSelection(Page page)
	{
		// The given page is compared by identity. Its groups are still cleared, since they are
		// separate entries of getAllPages.
		for (Page pg : getAllPages())
			if (pg != page)
				for (ToolGraph tg : pg)
					setSelected(tg, false);
	}

	/** @return the view when it shows this document */
	private View getView()
	{
		Appl appl = Appl.getAppl();
		// Returns null when there is no application or it holds another document. Graphics of a
		// document that is not on screen then change without repaint requests.
		return (appl != null && appl.getDocument() == _doc) ? appl.getView() : null;
	}

	/* ***********************
	 * Listeners
	 *************************/

	public void addGraphListener(GraphListener l)
	{
		_listeners.add(GraphListener.class, l);
	}

	public void removeGraphListener(GraphListener l)
	{
		_listeners.remove(GraphListener.class, l);
	}

	public void fireGraphAdded(Page page, ToolGraph tg)
	{
		GraphEvent evt = new GraphEvent(this, page, tg);
		// getListeners returns an array taken at this moment, so a listener may remove itself
		// while it is being notified.
		for (GraphListener l : _listeners.getListeners(GraphListener.class))
			l.addGraph(evt);
	}

	public void fireGraphRemoved(Page page, ToolGraph tg)
	{
		GraphEvent evt = new GraphEvent(this, page, tg);
		for (GraphListener l : _listeners.getListeners(GraphListener.class))
			l.removeGraph(evt);
	}

	public void fireGraphChange(Page page, ToolGraph tg)
	{
		GraphEvent evt = new GraphEvent(this, page, tg);
		for (GraphListener l : _listeners.getListeners(GraphListener.class))
			l.modifyGraph(evt);
	}

	public void firePageAdded(Page page)
	{
		// Page events carry null as the graphic.
		GraphEvent evt = new GraphEvent(this, page, null);
		for (GraphListener l : _listeners.getListeners(GraphListener.class))
			l.addPage(evt);
	}

	public void firePageRemoved(Page page)
	{
		GraphEvent evt = new GraphEvent(this, page, null);
		for (GraphListener l : _listeners.getListeners(GraphListener.class))
			l.removePage(evt);
	}

	public void firePageChange(Page page)
	{
		GraphEvent evt = new GraphEvent(this, page, null);
		for (GraphListener l : _listeners.getListeners(GraphListener.class))
			l.modifyPage(evt);
	}

	/* ***********************
	 * Tree node: root of the pages
	 *************************/

	/** @return the name of the document's file */
	@Override
	public String getDisplayedName()
	{
		return _doc.getFileName();
	}

	@Override
	public Icon getDisplayedIcon()
	{
		return null;
	}

	@Override
	public TreeNode getParent()
	{
		return null;
	}

	@Override
	public TreeNode getChildAt(int childIndex)
	{
		// Only top pages are children here; groups are children of their pages through
		// Page.getChildAt.
		return _pages.get(childIndex);
	}

	@Override
	public int getChildCount()
	{
		return _pages.size();
	}

	@Override
	public int getIndex(TreeNode node)
	{
		// indexOf relies on Page's identity equals, so a group or a node from elsewhere gives -1.
		return _pages.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public boolean isLeaf()
	{
		return _pages.isEmpty();
	}

	@Override
	public Enumeration<? extends TreeNode> children()
	{
		return Collections.enumeration(_pages);
	}

	/* ***********************
	 * XML
	 *************************/

	/** Writes the pages with their graphics. */
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		// Only top pages are written. A group's graphics are written through
		// Group.writeExternalXML, which writes no page element.
		out.write("<graphics-manager>\n");
		// The indent is raised around the pages and lowered after them, so the closing tag lines
		// up with the opening one.
		out.addIndent(1);
		for (Page page : _pages)
		{
			page.writeExternalXML(out);
			out.write("\n");
		}
		out.addIndent(-1);
		out.write("</graphics-manager>");
	}

	/* ***********************
	 * Logicals: handed to GraphManagerLogListener
	 *************************/

	@Override
	public void willBeAdded(LogEvent... evts)
	{
		// From here on, every logical event is forwarded unchanged to the log listener.
		_logListener.willBeAdded(evts);
	}

	@Override
	public void added(LogEvent... evts)
	{
		_logListener.added(evts);
	}

	@Override
	public void willBeRemoved(LogEvent... evts)
	{
		_logListener.willBeRemoved(evts);
	}

	@Override
	public void removed(LogEvent... evts)
	{
		_logListener.removed(evts);
	}

	@Override
	public void willBeModified(LogEvent... evts)
	{
		_logListener.willBeModified(evts);
	}

	@Override
	public void modified(LogEvent... evts)
	{
		_logListener.modified(evts);
	}

	@Override
	public void modified(int dataType)
	{
		_logListener.modified(dataType);
	}

	@Override
	public void structureChange(int dataType)
	{
		_logListener.structureChange(dataType);
	}
}
