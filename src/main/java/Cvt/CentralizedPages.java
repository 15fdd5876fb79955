/*
 * Serves both as the shared current page and as a ComboBoxModel over the pages of the
 * application's current document, read live from its graph manager. setSelectedItem doesn't store
 * the chosen page here: it passes it to the document's setCurrentPage. Every change notification
 * first tells the combos their contents changed, then the change listeners.
 */
package Cvt;

import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The current page of the current document, also the model of the combos listing the pages of
 * the document: choosing a page makes it the current page.
 */
public class CentralizedPages extends CentralisedData implements ComboBoxModel<Page> {

	private final Appl _appl;

	private final EventListenerList _listDataListeners = new EventListenerList();

	public CentralizedPages(Appl appl) {
		_appl = appl;
	}

	private GraphManager getGraphManager() {
		Document doc = _appl.getDocument();
		return doc == null ? null : doc.getGraphicManager();
	}

	@Override
	public int getSize() {
		GraphManager mng = getGraphManager();
		// No document means an empty list, so a combo shows nothing.
		return mng == null ? 0 : mng.getNbrPage();
	}

	@Override
	public Page getElementAt(int index) {
		return getGraphManager().pageAt(index);
	}

	@Override
	public Object getSelectedItem() {
		return _value;
	}

	@Override
	public void setSelectedItem(Object page) {
		Document doc = _appl.getDocument();
		// Non-page objects, the page already current and the case without a document are ignored.
		if (doc != null && page instanceof Page && page != _value)
			doc.setCurrentPage((Page) page);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		_listDataListeners.add(ListDataListener.class, l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		_listDataListeners.remove(ListDataListener.class, l);
	}

	/** Tells the combos that the pages changed, then the listeners of the current page. */
	@Override
	public void fireChangeState() {
		// Both indices are -1, marking the whole list as changed, so combos read the list and the
		// selected item again.
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
		for (ListDataListener l : _listDataListeners.getListeners(ListDataListener.class))
			l.contentsChanged(e);
		super.fireChangeState();
	}
}
