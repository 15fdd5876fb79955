/*
 * Check variant of the action. Toggle buttons and check box menu items are bound to it through
 * bind, and refreshSelect pushes the action's state to all of them.
 */
package Cvt.Action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Action with a checked state. The state is the action's own: a click runs actionPerformed with
 * the state unchanged, the action sets the new one with {@link #refreshSelect(boolean)}.
 */
public abstract class GrifAbstractCheckAction extends GrifAbstractAction {

	private boolean _selected = false;

	public GrifAbstractCheckAction(String key) {
		super(key);
	}

	public GrifAbstractCheckAction(String key, Icon icon, KeyStroke keyStroke) {
		super(key, icon, keyStroke);
	}

	/** @return the checked state */
	public boolean isSelected() {
		return _selected;
	}

	/**
	 * Sets the checked state and shows it on every component of the action.
	 */
	public void refreshSelect(boolean selected) {
		_selected = selected;
		for (AbstractButton but : _buttons)
			but.setSelected(selected);
	}

	/**
	 * Binds a toggle component: a click runs the action, and the component shows the state of the
	 * action, not the one the click gave it (the listener added last is told first).
	 */
	private <T extends AbstractButton> T bind(final T but) {
		// The action is set before the listener, so on a click the listener runs first and puts
		// the component back to the stored state; the action then calls refreshSelect with the new
		// one. If the action returns early, as with no document, the check simply stays as it was.
		but.setAction(this);
		but.addActionListener((ActionEvent e) -> but.setSelected(_selected));
		// A new component starts in the current state.
		but.setSelected(_selected);
		return register(but);
	}

	@Override
	public AbstractButton createButton() {
		// bind already registers the button, so the base createButton is not used.
		JToggleButton but = bind(new JToggleButton());
		if (getValue(SMALL_ICON) != null)
			but.setHideActionText(true);
		but.setFocusable(false);
		return but;
	}

	@Override
	public Component addTo(JMenu menu) {
		return menu.add(bind(new JCheckBoxMenuItem()));
	}

	@Override
	public Component addTo(JPopupMenu menu) {
		return menu.add(bind(new JCheckBoxMenuItem()));
	}
}
