/*
 * Keeps a graph manager's graphics in step with modification events on logicals in the active
 * document. Before a change, the graph's current bounds are marked for repaint. After an add or a
 * change, the graph and the graphs of its parent users are updated and marked again, and the
 * manager fires a graph-change event. Removal events are ignored.
 */
package Cvt.Graphic;

import Cvt.Appl;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.Logical.Logical;
import Cvt.View;

import java.util.Collection;
import java.util.Iterator;

public class GraphManagerLogListener implements LogListener {

	private GraphManager _mng;

	public GraphManagerLogListener(GraphManager mng) {
		super();
		this._mng = mng;
	}

	/**
	 * Only graphs on the manager's current page are marked, and nothing is marked when the
	 * application has no view.
	 */
	private void addClipArea(ToolGraph tg) {
		if (tg.getParentPage() == this._mng.getCurrentPage()) {
			View view = Appl.getAppl().getView();
			if (view != null)
				view.addClipArea(tg.getBounds());
		}
	}

	@Override
	public void willBeAdded(LogEvent... evts) {
		// Not take in account
	}

	@Override
	public void added(LogEvent... evts) {
		// An addition is handled exactly like a modification.
		modified(evts);
	}

	@Override
	public void willBeRemoved(LogEvent... evts) {
		// Not take in account
	}

	@Override
	public void removed(LogEvent... evts) {
		// Not take in account
	}

	@Override
	public void willBeModified(LogEvent... evts) {
		if (this._mng.getDocument() != Appl.getAppl().getDocument())
			return;

		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();
			ToolGraph grf = this._mng.getMediator().getGraph(log);
			if (grf != null)
				addClipArea(grf);
		}
	}

	@Override
	public void modified(LogEvent... evts) {
		if (this._mng.getDocument() != Appl.getAppl().getDocument())
			return;

		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();
			refresh(log, true);

			// Refresh for all user
			Collection<Logical> users = log.getParentUsers();
			if (users != null)
				for (Iterator<Logical> it = users.iterator(); it.hasNext();) {
					Logical logUser = it.next();

					// Refresh the user's graphic without notifying its observers
					refresh(logUser, false);
				}
		}
	}

	/**
	 * The area is marked before and after updateRessources, so the old and new bounds are both
	 * repainted. fireGraphChange then reports the graph together with its page.
	 */
	private void refresh(Logical log, boolean notifyObserver) {
		ToolGraph grfUser = this._mng.getMediator().getGraph(log);
		if (grfUser != null) {
			addClipArea(grfUser);
			grfUser.updateRessources(null);
			// Notify the connected node
			if (notifyObserver && grfUser instanceof NodeObservable)
				((NodeObservable) grfUser).notifyObservers(2);
			addClipArea(grfUser);

			this._mng.fireGraphChange(grfUser.getParentPage(), grfUser);
		}
	}

	@Override
	public void modified(int type) {
		// Not take in account
	}

	@Override
	public void structureChange(int type) {
		// Not take in account
	}

}
