/*
 * Menu element defined by keys. createMenu builds a fresh JMenu each time the element is placed,
 * resolving every key through the action map at that moment. It keeps each built menu so that
 * enabling, showing and language refresh reach all copies.
 */
package Cvt.Action;

import Cvt.Res.ResCvt;

import Util.Exception.GrifUIException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * A menu of the application: a title key and the keys of its elements, actions or sub-menus of
 * the action map (a null key is a separator).
 */
public class GrifUIMenu implements GrifUIAction {

	/** Map resolving the element keys */
	private final GrifActionMap _map;

	private final String _key;

	/** Key of the detailed text of the documentation, or null */
	private final String _docKeyDetailled;

	/** True if the documentation gives the menu its own section */
	private final boolean _docSubMenu;

	/** Keys of the elements */
	private final List<String> _items = new ArrayList<String>();

	/** Menus created for this element */
	private final List<JMenu> _menus = new ArrayList<JMenu>();

	public GrifUIMenu(GrifActionMap map, String key, String docKeyDetailled, boolean docSubMenu) {
		_map = map;
		_key = key;
		_docKeyDetailled = docKeyDetailled;
		_docSubMenu = docSubMenu;
	}

	/** Appends an element key, null for a separator. */
	public void add(String itemKey) {
		_items.add(itemKey);
	}

	/** @return the keys of the elements */
	public List<String> getItems() {
		// The live list is returned, so additions made through it show in menus built afterwards.
		return _items;
	}

	@Override
	public String getKey() {
		return _key;
	}

	public String getDocKeyDetailled() {
		return _docKeyDetailled;
	}

	public boolean getDocSubMenu() {
		return _docSubMenu;
	}

	/**
	 * @return a new menu holding the elements
	 */
	protected JMenu createMenu() {
		JMenu menu = new JMenu(ResCvt.getString(_key));
		// Keys are looked up when the menu is built. A null adds a separator, and an unknown key
		// is logged by addActionTo and left out.
		for (String item : _items) {
			if (item == null)
				menu.addSeparator();
			else
				_map.addActionTo(item, menu);
		}
		_menus.add(menu);
		// Registering lets the map trace this JMenu back to its element.
		_map.registerComponent(menu, this);
		return menu;
	}

	@Override
	public Component addTo(JComponent bar) {
		// The bar takes the menu itself, as a menu bar does.
		return bar.add(createMenu());
	}

	@Override
	public Component addTo(JMenu menu) {
		return menu.add(createMenu());
	}

	@Override
	public Component addTo(JPopupMenu menu) throws GrifUIException {
		return menu.add(createMenu());
	}

	@Override
	public void setEnabled(boolean enable) {
		for (JMenu menu : _menus)
			menu.setEnabled(enable);
	}

	@Override
	public void refreshUI() {
		// Only the titles are reset here; the items follow through their own actions, which the
		// map also refreshes.
		for (JMenu menu : _menus)
			menu.setText(ResCvt.getString(_key));
	}

	@Override
	public void setVisible(boolean visible) {
		for (JMenu menu : _menus)
			menu.setVisible(visible);
	}
}
