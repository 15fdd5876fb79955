/*
 * Common interface of actions and menus, letting GrifActionMap place any element in a bar, a menu
 * or a popup, and refresh, enable or show it without knowing its kind. The addTo methods may throw
 * GrifUIException, which addActionTo logs.
 */
package Cvt.Action;

import Util.Exception.GrifUIException;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * An element of the user interface (action, menu, tool bar widget) that can be placed in a
 * tool bar, a menu or a popup menu.
 */
public interface GrifUIAction {

	/**
	 * Adds a component for this element to a bar.
	 * @return the component added
	 */
	public Component addTo(JComponent bar) throws GrifUIException;

	/**
	 * Adds a component for this element to a menu.
	 * @return the component added
	 */
	public Component addTo(JMenu menu) throws GrifUIException;

	/**
	 * Adds a component for this element to a popup menu.
	 * @return the component added
	 */
	public Component addTo(JPopupMenu menu) throws GrifUIException;

	/**
	 * For actions, AbstractAction's own setEnabled fills this method; GrifUIMenu applies it to
	 * every menu it has built.
	 */
	public void setEnabled(boolean enable);

	/** Reloads the texts after a language change. */
	public void refreshUI();

	/** @return the resource key of the element, or null */
	public String getKey();

	/**
	 * Shows or hides the components of this element. A widget that keeps no component of its own
	 * has nothing to hide.
	 */
	public default void setVisible(boolean visible) {
	}
}
