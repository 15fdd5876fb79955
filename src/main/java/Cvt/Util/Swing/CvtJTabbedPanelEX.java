/*
 * Keeps a registry of tab panels, keyed by title key, that the user can hide and show from a
 * right-click menu while each tab keeps its place in the order of addition. Each panel goes in
 * through addAvailableTab, which records its key in _keysTabbedPanel, the panel in _availableTabs,
 * a checked menu item in _availableTabItems and _popupItems, and the component in _visibleTabs.
 * Hiding removes only the Swing tab and keeps the registry entries. showTab uses the key order and
 * _visibleTabs to work out where to reinsert a tab. The popup menu is built lazily from
 * _popupItems, and any removal resets it so that it is rebuilt.
 */
package Cvt.Util.Swing;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Event.CvtEvent;
import Util.LanguageChangeListener;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class CvtJTabbedPanelEX extends CvtJTabbedPane implements LanguageChangeListener {
	
	// les clefs des onglets, dans l'ordre d'ajout
	protected ArrayList<String> _keysTabbedPanel;

	// les panels
	protected Map<String, ICvtTabbedablePanel> _availableTabs = new HashMap<String, ICvtTabbedablePanel>();

	// les items du menu
	protected Map<String, JCheckBoxMenuItem> _availableTabItems = new HashMap<String, JCheckBoxMenuItem>();
	/**
	 * Menu entries in the order added; a null entry stands for a separator (see
	 * addPopUpSeperator).
	 */
	protected ArrayList<JCheckBoxMenuItem> _popupItems;
	/**
	 * Built on first popup and set back to null whenever _popupItems changes, so that the next
	 * popup rebuilds it.
	 */
	protected JPopupMenu _popupMenu;
	
	/**
	 * Panels currently present as Swing tabs; hidden panels stay in _availableTabs but leave this
	 * set.
	 */
	protected Set<Component> _visibleTabs = new HashSet<Component>();

	public CvtJTabbedPanelEX() {
		super();

		_keysTabbedPanel = new ArrayList<String>();
		_popupItems = new ArrayList<JCheckBoxMenuItem>();

		// The popup trigger is checked on both press and release, so the menu opens on whichever
		// of the two the check accepts.
		addMouseListener(
			new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (CvtEvent.isPopupTrigger(e)) {
						onPopupTriggered(e);
						e.consume();
						return;
					}
				}
				public void mouseReleased(MouseEvent e) {
					if (CvtEvent.isPopupTrigger(e)) {
						onPopupTriggered(e);
						e.consume();
						return;
					}
				}
			}
		);

	}

	/**
	 * Passes the language change on to the panels that listen for it, hidden ones included, then
	 * resets the title and icon of each visible tab; every tab component must be an
	 * ICvtTabbedablePanel for the cast to hold.
	 */
	public void refreshUI() {
		Iterator it = _availableTabs.values().iterator();
		while (it.hasNext()) {
			Object object = it.next();
			if (object instanceof LanguageChangeListener) {
				((LanguageChangeListener)object).refreshUI();
			}
		}
		for (int i = 0; i < getComponentCount(); i++) {
			ICvtTabbedablePanel pane = (ICvtTabbedablePanel)getComponentAt(i);
			setTitleAt(i, ResCvt.getString(pane.getKeyTitle()));
			setIconAt(i, pane.getIcon());
		}
	}

	public void addAvailableTab(String keyTitle, ICvtTabbedablePanel component) {

		_availableTabs.put(keyTitle, component);

		_visibleTabs.add((Component)component);
		_keysTabbedPanel.add(keyTitle);

		// The translated key is used as both the tab title and its tooltip.
		addTabSimple(ResCvt.getString(keyTitle), component.getIcon(), (Component)component, ResCvt.getString(keyTitle));

		PopupAction action = new PopupAction(keyTitle, component);
		JCheckBoxMenuItem chckItem = new JCheckBoxMenuItem(action);
		chckItem.setSelected(true);

		_availableTabItems.put(keyTitle, chckItem);

		_popupItems.add(chckItem);

		// The action registers itself for language changes, so its menu label can follow the
		// current language.
		Appl.getAppl().addLggChgListener(action);
	}

	public void addAvailableTab(ICvtTabbedablePanel component) {
		String keyTitle = component.getKeyTitle();
		addAvailableTab(keyTitle, component);
	}

	public void addPopUpSeperator() {
		_popupItems.add(null);
	}

	protected void addTabSimple(String title, javax.swing.Icon icon, java.awt.Component component, String tip) {
		super.addTab(title, icon, component, tip);
	}

	/**
	 * Only ICvtTabbedablePanel components are accepted, so that every tab also gets a registry
	 * entry and a menu item; any other component throws NoSuchMethodError.
	 */
	public java.awt.Component add(java.awt.Component component) {
		if (component instanceof ICvtTabbedablePanel) {
			addAvailableTab((ICvtTabbedablePanel)component);
		}
		else {
			throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
		}

		return component;
	}

	@Deprecated
	public java.awt.Component add(String string, java.awt.Component component) {
		throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
	}

	@Deprecated
	public void addTab(String string, java.awt.Component component) {
		throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
	}

	@Deprecated
	public void addTab(String string, javax.swing.Icon icon, java.awt.Component component) {
		throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
	}

	@Deprecated
	public void addTab(String string, javax.swing.Icon icon, java.awt.Component component, String string1) {
		throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
	}

	/**
	 * Left as a direct pass-through because showTab reinserts hidden panels through this method.
	 */
	@Deprecated
	public void insertTab(String string, javax.swing.Icon icon, java.awt.Component component, String string1, int i) {
		super.insertTab(string, icon, component, string1, i);
	}

	/**
	 * use this method for open window
	 */
	public boolean displayTabbedPanelEdit(String key) {
		ICvtTabbedablePanel panel = _availableTabs.get(key);
		// An unknown key gives a null panel, which the set doesn't contain, so hidden and unknown
		// tabs both return false.
		if (_visibleTabs.contains(panel)) {
			setSelectedComponent((Component)panel);
			return true;
		}

		return false;
	}

	public ICvtTabbedablePanel getTabbedPanelEdit(String key) {
		return _availableTabs.get(key);
	}

	/**
	 *  méthodes publiques -----------------------------------------------------
	 */
	public void removeAll() {
		super.removeAll();

		_keysTabbedPanel.clear();
		_availableTabs.clear();
		_availableTabItems.clear();
		_popupItems.clear();
		_popupMenu = null;
	}

	public void removeFromContainer(java.awt.Component component) {
		super.remove(component);
	}

	public void remove(java.awt.Component component) {
		if (component instanceof ICvtTabbedablePanel) {

			removeFromContainer(component);

			ICvtTabbedablePanel tab = (ICvtTabbedablePanel)component;

			// virer les indexs
			String key = tab.getKeyTitle();

			_keysTabbedPanel.remove(key);
			_availableTabs.remove(key);

			JCheckBoxMenuItem item = (JCheckBoxMenuItem)_availableTabItems.remove(key);

			// virer l'index
			_popupItems.remove(item);

			// reset
			_popupMenu = null;
		}
		else {
			throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
		}
	}

	/**
	 * Empty panels are hidden before the others are shown, so each showTab call counts only the
	 * tabs left visible when it works out its index. Showing a tab that is already visible
	 * reinserts it at the index it already has, because Swing first removes a component it already
	 * holds. Nested tabbed panes are filtered first.
	 */
	public void hideEmptyTabs() {
		List<ICvtTabbedablePanel> toBeHidden = new ArrayList<ICvtTabbedablePanel>();
		List<ICvtTabbedablePanel> toBeDisplayed = new ArrayList<ICvtTabbedablePanel>();
		for(ICvtTabbedablePanel comp : _availableTabs.values()){
			if(comp instanceof CvtJTabbedPanelEX){
				((CvtJTabbedPanelEX)comp).hideEmptyTabs();
			}
			if(comp.containsData()){
				toBeDisplayed.add(comp);
			}
			else{
				toBeHidden.add(comp);
			}
		}
		for(ICvtTabbedablePanel component : toBeHidden){
			hideTab(component);
		}
		for(ICvtTabbedablePanel component : toBeDisplayed){
			showTab(component);
		}
		if(getTabCount() > 0) {
			setSelectedIndex(0);
		}
	}
	
	/**
	 * change la valeur enable du tab avec la clef key  
	 * @param key 
	 * @param enable 
	 * @return true si le tab visible a été trouvé et modifié
	 */
	public boolean setTabbedDataEnable(String key, boolean enable) {
		ICvtTabbedablePanel panel = _availableTabs.get(key);
		if(panel == null || !_visibleTabs.contains(panel)){
			return false;
		}
		panel.setEnabled(enable);
		// The tab index is looked up by identity, since hidden tabs make registry order and tab
		// index differ.
		for(int i = 0; i < getComponentCount(); i++){
			Component component = getComponentAt(i);
			if(component == panel){
				setEnabledAt(i, enable);		
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * An unknown key does nothing; the registry entries stay so that showTab can restore the tab
	 * later.
	 */
	public void hideTab(String tabKey) {
		JCheckBoxMenuItem checkItem = _availableTabItems.get(tabKey);
		if(checkItem != null) {
			checkItem.setSelected(false);
			//supprime le tab ayant la clef tabKey
			ICvtTabbedablePanel panel = _availableTabs.get(tabKey); 
			removeFromContainer((Component)panel);
			_visibleTabs.remove(panel);
		}
	}

	public void hideTab(ICvtTabbedablePanel tab) {
		hideTab(tab.getKeyTitle());
	}

	public void showTab(String tabKey) {
		JCheckBoxMenuItem checkItem = _availableTabItems.get(tabKey);
		if(checkItem == null) {
			return;
		}
		checkItem.setSelected(true);
		// obtenir le panel de la tabkey
		ICvtTabbedablePanel panel = _availableTabs.get(tabKey);
		int tabbedPanelIdx = _keysTabbedPanel.indexOf(tabKey);

		// recalculer l'index d'insertion
		int insertIdx = tabbedPanelIdx;
		for(int i=0; i < tabbedPanelIdx; i++) {
			String key = (String)_keysTabbedPanel.get(i);
			ICvtTabbedablePanel panelPotentiallyVisible = _availableTabs.get(key);
			if(!_visibleTabs.contains(panelPotentiallyVisible)) {
				insertIdx--;
			}
		}
		insertTab(ResCvt.getString(panel.getKeyTitle()), panel.getIcon(), (Component)panel, null, insertIdx);
		_visibleTabs.add((Component)panel);
	}

	public void showTab(ICvtTabbedablePanel tab) {
		showTab(tab.getKeyTitle());
	}

	public boolean isVisibleTab(String tabKey) {
		ICvtTabbedablePanel panel = _availableTabs.get(tabKey); 
		return (_visibleTabs.contains(panel));
	}

	/**
	 *  les méthodes privées ---------------------------------------------------
	 */
	private void onPopupTriggered(MouseEvent e) {
		if (_popupMenu == null) _popupMenu = createJPopupMenu();
		_popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Two passes: the first puts the items for nested tabbed panes at the top and skips
	 * separators; the second adds the other items with their separators in their original order.
	 */
	protected JPopupMenu createJPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu("");

		Iterator it = _popupItems.iterator();
		while(it.hasNext()) {
			JCheckBoxMenuItem chckItem = (JCheckBoxMenuItem)it.next();
			if(chckItem == null) continue;

			PopupAction action = (PopupAction)chckItem.getAction();
			if(action.isShowTabbedPaneAction()) {
				popupMenu.add(chckItem);
			}
		}

		it = _popupItems.iterator();
		while(it.hasNext()) {
			JCheckBoxMenuItem chckItem = (JCheckBoxMenuItem)it.next();

			if(chckItem == null) {
				popupMenu.addSeparator();
				continue;
			}

			PopupAction action = (PopupAction)chckItem.getAction();
			if(action.isShowTabbedPaneAction()) {
				continue;
			}
			popupMenu.add(chckItem);
		}

		return popupMenu;
	}

	class PopupAction extends GrifAbstractAction {

		ICvtTabbedablePanel _panel = null;

		public PopupAction(String keyTitle, ICvtTabbedablePanel panel){
			super(keyTitle, panel.getIcon());
			
			_panel = panel;
		}		

		/**
		 * Toggles the tab according to the visibility set, not the check box state, and selects a
		 * tab once it has been shown again.
		 */
		public void actionPerformed(ActionEvent e) {
			if (_visibleTabs.contains(_panel)) {
				hideTab(_panel.getKeyTitle());
			}
			else {
				showTab(_panel.getKeyTitle());

				// selectionner
				setSelectedComponent((Component)_panel);
			}
		}
		public boolean isShowTabbedPaneAction() {
			return (_panel instanceof CvtJTabbedPane);
		}

	}
}
