/*
 * Builds the contextual menu of a view in three ordered steps: the subclass picks a menu
 * identifier from the graphs, builds the menu for it, and then every action cached so far is given
 * the selection and enabled. Actions are cached by identifier in insertion order, so one action
 * object serves every menu and keeps the selection of the last menu opened.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Builds the contextual menu of the view for the graphs it is opened on: an identifier of menu
 * chosen from the graphs, the menu of this identifier, then its actions told of the graphs.
 */
public abstract class ContextualActionsManager {

	protected final Appl _appl;

	/** Actions created, by identifier */
	private final Map<String, GrifAbstractAction> _actions = new LinkedHashMap<String, GrifAbstractAction>();

	public ContextualActionsManager(Appl appl) {
		_appl = appl;
	}

	/**
	 * @param graphs the graphs the menu is opened on
	 * @param e the click opening the menu, in page coordinates
	 * @return the menu, or null for none
	 */
	public JPopupMenu getPopupMenu(List<ToolGraph> graphs, MouseEvent e) {
		Integer id = getContextMenuID(graphs);
		JPopupMenu popup = createPopup(id);
		// Runs after createPopup, so any actions first created while building this menu are
		// already in the cache it walks.
		updateAction(id, graphs, e);
		return popup;
	}

	/** @return the identifier of the menu of the graphs */
	protected abstract Integer getContextMenuID(List<ToolGraph> graphs);

	/** @return the menu of an identifier */
	protected abstract JPopupMenu createPopup(Integer id);

	/** @return a new action of an identifier, null for an unknown one */
	protected abstract GrifAbstractAction createAction(String actionID);

	/** @return a new sub-menu of an identifier */
	public abstract JMenu createMenuItem(String menuID);

	/** @return the action of an identifier, created once */
	public GrifAbstractAction getAction(String actionID) {
		GrifAbstractAction action = _actions.get(actionID);
		if (action == null) {
			action = createAction(actionID);
			// an application action of the same key serves the popups too
			if (action == null && _appl.getAction(actionID) instanceof GrifAbstractAction)
				action = (GrifAbstractAction) _appl.getAction(actionID);
			// A null result is not cached, so an unknown identifier is asked of createAction again
			// on each call.
			if (action != null)
				_actions.put(actionID, action);
		}
		return action;
	}

	/**
	 * Gives the actions the graphs and the click of the menu; they are enabled on a document that
	 * may be changed.
	 */
	protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
		Document doc = _appl.getDocument();
		for (GrifAbstractAction action : _actions.values()) {
			if (action instanceof ContextualGrifAbstractAction)
				((ContextualGrifAbstractAction) action).setSelection(tgs, e);
			// Every cached action, not just the ones in this menu, is enabled only when a document
			// is open and not read-only.
			action.setEnabled(doc != null && !doc.isReadOnly());
		}
	}

	/** Reloads the texts of the actions after a change of language. */
	public void refreshUI() {
		for (GrifAbstractAction action : _actions.values())
			action.refreshUI();
	}
}
