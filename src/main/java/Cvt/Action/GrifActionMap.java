/*
 * Registry mapping keys to actions and menus, which GrifUIMenu and menu builders resolve through
 * addActionTo. Each component created that way is remembered against the element that made it, so
 * getActionMenu can go from a menu item back to its action. The insertion order of both maps sets
 * the order of visit and of refreshUI.
 */
package Cvt.Action;

import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The actions and menus of the application, by key, in the order of their registration.
 */
public class GrifActionMap {

	private final Map<String, GrifUIAction> _actions = new LinkedHashMap<String, GrifUIAction>();

	private final Map<String, GrifUIMenu> _menus = new LinkedHashMap<String, GrifUIMenu>();

	/** Element that created each menu component */
	private final Map<Component, GrifUIAction> _components = new WeakHashMap<Component, GrifUIAction>();

	/**
	 * Registers an action; a second action under the same key replaces the first.
	 */
	public void addAction(String key, GrifUIAction action) {
		_actions.put(key, action);
	}

	/** Takes the action of the key out of the map (and so out of the menus built from it). */
	public void removeAction(String key) {
		// Menus built after the removal log this key as unknown and leave it out.
		_actions.remove(key);
	}

	/** @return the action registered under the key, or null */
	public GrifUIAction getAction(String key) {
		return _actions.get(key);
	}

	/** @return the keys of the actions, in registration order */
	public Collection<String> getActionKeys() {
		// The key set is a view of the map, so it follows later additions and removals.
		return _actions.keySet();
	}

	/** Registers a menu under its key. */
	public void addMenu(GrifUIMenu menu) {
		// A menu with the same key as an earlier one replaces it.
		_menus.put(menu.getKey(), menu);
	}

	/** @return the menu registered under the key, or null */
	public GrifUIAction getActionMenu(String key) {
		return _menus.get(key);
	}

	/** @return the element that created the menu or menu item, or null */
	public GrifUIAction getActionMenu(JMenuItem item) {
		// Components registered through addActionTo or createMenu are found in the weak map;
		// otherwise, an item bound to a GrifUIAction gives that action.
		GrifUIAction res = _components.get(item);
		if (res == null && item.getAction() instanceof GrifUIAction)
			res = (GrifUIAction) item.getAction();
		return res;
	}

	/** Records the element that created a component. */
	void registerComponent(Component comp, GrifUIAction action) {
		// The map holds components weakly, so entries disappear once the components are no longer
		// referenced elsewhere.
		_components.put(comp, action);
	}

	/**
	 * Adds the element (menu or action) of the key to a container: a menu, a popup menu or a bar.
	 * An unknown key or an element refusing the container is logged.
	 * @return the component added, or null
	 */
	public Component addActionTo(String key, JComponent container) {
		// A menu wins over an action registered under the same key.
		GrifUIAction action = _menus.containsKey(key) ? _menus.get(key) : _actions.get(key);
		if (action == null) {
			Loggeur.log(Loggeur.WARNING, "unknown action " + key);
			return null;
		}
		try {
			Component comp;
			// JMenu and JPopupMenu are JComponents too, so they are tested first; the cast picks
			// which addTo overload runs.
			if (container instanceof JMenu)
				comp = action.addTo((JMenu) container);
			else if (container instanceof JPopupMenu)
				comp = action.addTo((JPopupMenu) container);
			else
				comp = action.addTo(container);
			if (comp != null)
				registerComponent(comp, action);
			return comp;
		} catch (GrifUIException e) {
			// A GrifUIException is logged and gives null, so one bad element does not stop the
			// rest of a menu being built.
			Loggeur.log(e);
			return null;
		}
	}

	/** Visits every action, then every menu. */
	public void visit(GrifUIActionVisitor visitor) {
		for (GrifUIAction action : _actions.values())
			visitor.visit(action);
		for (GrifUIMenu menu : _menus.values())
			visitor.visit(menu);
	}

	/** Reloads the texts of all elements after a language change. */
	public void refreshUI() {
		// Following visit, actions are refreshed before menus.
		visit(GrifUIAction::refreshUI);
	}
}
