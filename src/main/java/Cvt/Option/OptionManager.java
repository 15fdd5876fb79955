/*
 * Holds the option items of the options box, grouped by tab, and builds that box. addOption
 * registers an item and also gives its option a default value. The box from getOptionBox lays out
 * the visible items of the shown tabs, fills them from the options, and on confirmation verifies
 * every item before saving any. Tabs come out in the sorted order of their keys because _tabs is a
 * TreeMap.
 */
package Cvt.Option;

import Cvt.Help.CvtHelpID;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialog;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The options of the options box: the items of each tab (tabs are ordered by their resource key)
 * and the option sets, given by the provider, that hold their values.
 */
public class OptionManager {

	private final OptionProvider _provider;

	/** Items of each tab */
	private final Map<String, List<OptionItem>> _tabs = new TreeMap<String, List<OptionItem>>();

	/** Resource key of the description of each tab */
	private final Map<String, String> _tabDescriptions = new HashMap<String, String>();

	/** Tabs not shown */
	private final Set<String> _hiddenTabs = new HashSet<String>();

	public OptionManager(OptionProvider provider) {
		_provider = provider;
	}

	public OptionProvider getOptionProvider() {
		return _provider;
	}

	/**
	 * Adds an item at the end of its tab.
	 * @see #addOption(OptionItem, Object, boolean, int)
	 */
	public void addOption(OptionItem item, Object defaultValue, boolean visible) {
		addOption(item, defaultValue, visible, -1);
	}

	/**
	 * Adds an item to its tab and defines its option with the default value.
	 * @param visible false to keep the item out of the box
	 * @param index position of the item in its tab, -1 for the end
	 */
	public void addOption(OptionItem item, Object defaultValue, boolean visible, int index) {
		// The default is defined only when the provider has an option set for the item's type and
		// a default is given; OptionsTools.defineProperty replaces any value already held without
		// telling the listeners.
		OptionsToolsInterface opts = _provider.getOptionsTools(item.getOptionType());
		if (opts != null && defaultValue != null)
			opts.defineProperty(item.getKey(), item.getID(), defaultValue);
		item.setVisible(visible);
		List<OptionItem> items = _tabs.computeIfAbsent(item.getOngletName(), k -> new ArrayList<OptionItem>());
		// An index past the end appends: index 5 in a tab of 3 items puts the item fourth.
		if (index < 0 || index > items.size())
			items.add(item);
		else
			items.add(index, item);
	}

	/** Removes the items of the option key/id from the box; the option keeps its value. */
	public void removeOption(String key, String id) {
		// Every matching item of every tab is removed, not only the first.
		for (List<OptionItem> items : _tabs.values())
			items.removeIf(item -> item.getKey().equals(key) && item.getID().equals(id));
	}

	/** Removes a tab and its items from the box. */
	public void removeOptions(String tabKey) {
		_tabs.remove(tabKey);
	}

	/** Keeps a tab out of the box. */
	public void hideTab(String tabKey) {
		_hiddenTabs.add(tabKey);
	}

	public void setTabDescription(String tabKey, String descKey) {
		_tabDescriptions.put(tabKey, descKey);
	}

	/** @return the resource key of the description of a group of items */
	public String getGroupDescription(String groupName) {
		// Example: group "GENERAL" gives the key "GENERAL_DESC".
		return groupName + "_DESC";
	}

	/** @return the item of the option key/id, or null */
	public OptionItem getOptionItem(String key, String id) {
		// Tabs are searched in key order and the first match is returned.
		for (List<OptionItem> items : _tabs.values())
			for (OptionItem item : items)
				if (item.getKey().equals(key) && item.getID().equals(id))
					return item;
		return null;
	}

	/**
	 * @param provider the options edited (a document, the application)
	 * @param tabKey the only tab shown, null for all of them
	 * @return the options box; its confirmation stores the values in the options
	 */
	public BoxDialog getOptionBox(Window parent, OptionProvider provider, String tabKey) {
		return new BoxOptions(parent, provider, tabKey);
	}

	/**
	 * The options box: a tab for each tab of items.
	 */
	private class BoxOptions extends BoxDialogEX {

		private final OptionProvider _optProvider;

		private final String _tabKey;

		/** Items shown */
		private final List<OptionItem> _items = new ArrayList<OptionItem>();

		BoxOptions(Window parent, OptionProvider provider, String tabKey) {
			super(parent);
			_optProvider = provider;
			_tabKey = tabKey;
			setTitle(ResCvt.getString("DLG_OPTIONS_TITLE"));
		}

		@Override
		public String getJavaHelpID() {
			return CvtHelpID.OPTIONS;
		}

		@Override
		protected void doCreate() {
			JTabbedPane tabs = new CvtJTabbedPane();
			for (Map.Entry<String, List<OptionItem>> tab : _tabs.entrySet()) {
				// Hidden tabs are skipped even when _tabKey names them.
				if (_hiddenTabs.contains(tab.getKey()) || (_tabKey != null && !_tabKey.equals(tab.getKey())))
					continue;
				CvtJPanel panel = new CvtJPanel();
				int row = 0;
				String desc = _tabDescriptions.get(tab.getKey());
				if (desc != null)
					panel.add(new JLabel(ResCvt.getString(desc)), new GBC(0, row++).setAnchor(17).setFill(2).setWeight(100, 0).setInsets(5));
				for (OptionItem item : tab.getValue()) {
					if (!item.isVisible())
						continue;
					// Each shown item is pointed at this box's provider before its panel is
					// created; an item with no panel is left out of _items, so it is never filled,
					// verified or saved.
					item.setOptionProvider(_optProvider);
					item.createPanel();
					if (item.getPanel() == null)
						continue;
					_items.add(item);
					panel.add(item.getPanel(), new GBC(0, row++).setAnchor(17).setFill(2).setWeight(100, 0).setInsets(2, 5, 2, 5));
				}
				// row stays 0 only when there is no description and no shown item; such a tab is
				// not added, while a tab with only a description is.
				if (row == 0)
					continue;
				panel.add(Box.createGlue(), new GBC(0, row).setFill(1).setWeight(100, 100));
				tabs.addTab(ResCvt.getString(tab.getKey()), new CvtJScrollPane(panel));
			}
			tabs.setPreferredSize(new Dimension(650, 450));
			classicInit(tabs);
		}

		@Override
		protected void copyToCtrl() {
			// Fills each shown item from its option.
			for (OptionItem item : _items)
				item.initValue();
		}

		@Override
		protected void copyFromCtrl() throws DialogException {
			// Every item is verified before any is saved, so one DialogException leaves all
			// options unchanged.
			for (OptionItem item : _items)
				item.verify();
			for (OptionItem item : _items)
				item.saveProperty();
		}
	}
}
