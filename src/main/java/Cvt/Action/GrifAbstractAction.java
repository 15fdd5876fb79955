/*
 * Swing action base whose name and tool tip refreshUI reads from resources, at construction and
 * again on each language change. Every button or menu item made from the action passes through
 * register, which keeps it in _buttons. Visibility, text hiding and, in subclasses, the check
 * state can then be applied to all of them.
 */
package Cvt.Action;

import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Action of the application. Its name and tool tip come from the resource key given at creation
 * (the tool tip from "key_TOOLTIP" when the bundle has one) and follow the language changes.
 */
public abstract class GrifAbstractAction extends AbstractAction implements GrifUIAction, LanguageChangeListener {

	/** Resource key of the name */
	protected final String _key;

	/** Title given explicitly, replacing the resource text, or null */
	private String _title = null;

	/** Buttons and menu items created for this action */
	protected final List<AbstractButton> _buttons = new ArrayList<AbstractButton>();

	public GrifAbstractAction(String key) {
		this(key, null, null);
	}

	public GrifAbstractAction(String key, Icon icon) {
		this(key, icon, null);
	}

	public GrifAbstractAction(String key, Icon icon, KeyStroke keyStroke) {
		_key = key;
		if (icon != null)
			putValue(SMALL_ICON, icon);
		if (keyStroke != null)
			putValue(ACCELERATOR_KEY, keyStroke);
		// The action command is the resource key, so listeners can tell actions apart by it.
		putValue(ACTION_COMMAND_KEY, key);
		// Called last, once the icon and accelerator are set, to fill in the name and tool tip.
		refreshUI();
	}

	@Override
	public String getKey() {
		return _key;
	}

	/**
	 * @return the help id of the action, null for none
	 */
	public String getHelpId() {
		return null;
	}

	/**
	 * Replaces the displayed name of the action.
	 */
	public void setTitle(String title) {
		// Storing the title lets it survive refreshUI, which otherwise would reset the name from
		// the key.
		_title = title;
		putValue(NAME, title);
	}

	@Override
	public void refreshUI() {
		// With neither a title nor a key, the name is left untouched.
		if (_title != null)
			putValue(NAME, _title);
		else if (_key != null)
			putValue(NAME, ResCvt.getString(_key));
		String tip = _key != null ? ResCvt.findString(_key + "_TOOLTIP") : null;
		// When findString gives null for the tooltip key, the tool tip repeats the name.
		putValue(SHORT_DESCRIPTION, tip != null ? tip : getValue(NAME));
	}

	/**
	 * Registers a button or menu item created for this action.
	 */
	protected <T extends AbstractButton> T register(T button) {
		// The help id is attached before the component is kept; with the default null, no help is
		// set.
		String helpId = getHelpId();
		if (helpId != null)
			CvtHelp.setHelpID(button, helpId);
		_buttons.add(button);
		return button;
	}

	/**
	 * @return a new button bound to this action
	 */
	public AbstractButton createButton() {
		JButton but = new JButton(this);
		// icon buttons show no text
		if (getValue(SMALL_ICON) != null)
			but.setHideActionText(true);
		but.setFocusable(false);
		return register(but);
	}

	/**
	 * Hides the texts of the buttons that show an icon.
	 */
	public void deleteTextButtons() {
		// Menu items keep their text; only other buttons that have an icon lose it.
		for (AbstractButton but : _buttons)
			if (!(but instanceof JMenuItem) && but.getIcon() != null)
				but.setHideActionText(true);
	}

	@Override
	public Component addTo(JComponent bar) {
		AbstractButton but = createButton();
		bar.add(but);
		return but;
	}

	/** @return a new menu item bound to this action */
	protected JMenuItem createMenuItem() {
		return register(new JMenuItem(this));
	}

	@Override
	public Component addTo(JMenu menu) {
		return menu.add(createMenuItem());
	}

	@Override
	public Component addTo(JPopupMenu menu) {
		return menu.add(createMenuItem());
	}

	@Override
	public void setVisible(boolean visible) {
		for (AbstractButton but : _buttons)
			but.setVisible(visible);
	}
}
