/*
 * Base of one editable option in the options dialog. A subclass builds its Swing panel and editor
 * in initPanel, called by createPanel, which then applies the tool tip, visibility and enabled
 * state. Values move through a lazily built PropertyUtility: initValue fills the component from
 * the option set and saveProperty writes it back, with verify available to reject a value. The
 * option set comes from the OptionProvider for the item's type, so a provider must be set before
 * getOptionsTools returns anything.
 */
package Cvt.Option;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An option shown in the options box: a panel in a tab, editing the option of its key and ID in
 * the option set of its type (1: application, 2: document, 3: print).
 */
public abstract class OptionItem {

	/** Resource key of the tab */
	protected final String _ongletName;

	/** Type of the option set */
	protected final int _optionType;

	/** Resource key of the label, may be null */
	protected String _labelName;

	protected final String _key, _id;

	/** Panel of the item, built by initPanel */
	protected JPanel _panel = null;

	/** Component editing the value */
	protected JComponent _optionComponent = null;

	/** Label of the item, if any */
	protected JLabel _nameLbl = null;

	/** Resource key of the description */
	private String _docDescription = null;

	private boolean _visible = true;

	/**
	 * Kept so refreshVisibility can reapply it to components built after setEnabled was called.
	 */
	private boolean _enabled = true;

	private OptionProvider _optionProvider = null;

	private PropertyUtility _propertyUtility = null;

	public OptionItem(String ongletName, int optionType, String labelName, String key, String id) {
		_ongletName = ongletName;
		_optionType = optionType;
		_labelName = labelName;
		_key = key;
		_id = id;
	}

	public String getOngletName() {
		return _ongletName;
	}

	public int getOptionType() {
		return _optionType;
	}

	public String getLabelName() {
		return _labelName;
	}

	public String getKey() {
		return _key;
	}

	public String getID() {
		return _id;
	}

	public String getDocDescription() {
		return _docDescription;
	}

	public void setDocDescription(String docDescription) {
		_docDescription = docDescription;
	}

	/** @return the group of the item in its tab; items are not grouped by default */
	public String getGroupName() {
		return null;
	}

	/** @return the row of the item in its group */
	public int getGroupIdx() {
		return 0;
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		_visible = visible;
		// Before createPanel there is no panel yet, so the flag is only stored and applied when
		// the panel is built.
		refreshVisibility();
	}

	public void setEnabled(boolean enabled) {
		_enabled = enabled;
		// Before createPanel both components are null and only the flag is stored. Only the
		// panel's direct children are switched; the editor is set on its own whether or not it is
		// one of them.
		if (_panel != null)
			for (Component c : _panel.getComponents())
				c.setEnabled(enabled);
		if (_optionComponent != null)
			_optionComponent.setEnabled(enabled);
	}

	public JPanel getPanel() {
		return _panel;
	}

	public OptionProvider getOptionProvider() {
		return _optionProvider;
	}

	public void setOptionProvider(OptionProvider provider) {
		_optionProvider = provider;
	}

	/** @return the option set edited, null without a provider */
	public OptionsToolsInterface getOptionsTools() {
		return _optionProvider == null ? null : _optionProvider.getOptionsTools(_optionType);
	}

	public Appl getAppl() {
		// Always the application singleton, whatever the item.
		return Appl.getAppl();
	}

	/** Builds the panel of the item, with its tool tip and visibility. */
	public void createPanel() {
		// Order matters: the tool tip and visibility need _panel, which exists only after
		// initPanel.
		initPanel();
		refreshToolTip();
		refreshVisibility();
	}

	/** Builds _panel and _optionComponent. */
	public abstract void initPanel();

	/** Shows the description as tool tip of the panel. */
	public void refreshToolTip() {
		// Nothing happens before the panel exists or without a description key; the key is
		// resolved through ResCvt at each call.
		if (_panel == null || _docDescription == null)
			return;
		String tip = ResCvt.getString(_docDescription);
		_panel.setToolTipText(tip);
		if (_optionComponent != null)
			_optionComponent.setToolTipText(tip);
		if (_nameLbl != null)
			_nameLbl.setToolTipText(tip);
	}

	/** Shows or hides the panel as the item is visible or not. */
	public void refreshVisibility() {
		if (_panel != null)
			_panel.setVisible(isVisible());
		// Reapplies the stored enabled state, so it reaches the components initPanel created.
		setEnabled(_enabled);
	}

	/** @return the value shown by the component */
	public abstract Object getComponentValue();

	/** Shows the value in the component. */
	protected abstract void setComponentValue(Object val);

	/** @return the utility moving the value of the item */
	protected PropertyUtility createPropertyUtility() {
		// Subclasses override this to move values differently; the default is a
		// PropertyUtilitySimple bound to this item.
		return new PropertyUtilitySimple(this);
	}

	protected final PropertyUtility getPropertyUtility() {
		// Created on first use and reused afterwards; as the getter is final, subclasses change it
		// only through createPropertyUtility.
		if (_propertyUtility == null)
			_propertyUtility = createPropertyUtility();
		return _propertyUtility;
	}

	/** Shows the value of the option in the component. */
	public void initValue() {
		getPropertyUtility().initValue();
	}

	/**
	 * Checks the value of the component; the base item accepts every value.
	 * @throws DialogException if the value is wrong
	 */
	public void verify() throws DialogException {
	}

	/**
	 * Stores the value of the component in the option.
	 * @return true if the option changed
	 */
	public boolean saveProperty() {
		// Goes through the same PropertyUtility instance that initValue used.
		return getPropertyUtility().saveProperty();
	}
}
