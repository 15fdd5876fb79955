/*
 * Switches a text component's background between an editable colour and the look and feel's
 * inactive one. The colour is re-evaluated whenever the editable or enabled property changes.
 */
package Util.Swing.textComponent;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Colours the background of a text component after its edition state: its own background while
 * it can be edited, the inactive background of the look and feel while it is read-only or
 * disabled.
 */
public class JTextComponentEditionColored implements JTextComponentDecorator, PropertyChangeListener {

	private final JTextComponent _textComponent;
	/** Background used while the text can be edited. */
	private Color _editableBackground;

	public JTextComponentEditionColored(JTextComponent textComponent) {
		_textComponent = textComponent;
	}

	@Override
	public void installDecorator() {
		// The colour in place at install becomes the editable colour, so install while the
		// component shows it.
		_editableBackground = _textComponent.getBackground();
		_textComponent.addPropertyChangeListener("editable", this);
		_textComponent.addPropertyChangeListener("enabled", this);
		// Applied at once so that the component reflects its present state without waiting for a
		// change.
		refresh();
	}

	@Override
	public void removeDecorator() {
		_textComponent.removePropertyChangeListener("editable", this);
		_textComponent.removePropertyChangeListener("enabled", this);
		// Restores the colour taken at install, whatever refresh last set.
		_textComponent.setBackground(_editableBackground);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		refresh();
	}

	private void refresh() {
		// Both must hold: a disabled but editable component also gets the inactive colour.
		boolean edition = _textComponent.isEditable() && _textComponent.isEnabled();
		_textComponent.setBackground(edition ? _editableBackground : UIManager.getColor("TextField.inactiveBackground"));
	}
}
