/*
 * Adds undo and redo to a text component through one UndoManager that listens to the current
 * document. Installing registers the manager, a listener on the document property, two named
 * actions and their Ctrl+Z and Ctrl+Y keys, and removing undoes each of these. When the component
 * gets a new document, the listener moves the manager from the old document to the new one and
 * drops its history.
 */
package Util.Swing.textComponent;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Default behaviour of the text components: Ctrl+Z undoes and Ctrl+Y redoes the edits of the
 * text. The history follows the component when its document is replaced.
 */
public class JTextComponentDefaultDecorator implements JTextComponentDecorator {

	/**
	 * Keys shared by the action map and the input map; each keystroke points at the action stored
	 * under the same name.
	 */
	private static final String UNDO = "cvtUndo";
	private static final String REDO = "cvtRedo";

	private final JTextComponent _textComponent;
	private final UndoManager _undo = new UndoManager();

	private final PropertyChangeListener _docListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The old document is detached first so that its later edits stop reaching the
			// manager.
			if (evt.getOldValue() instanceof Document)
				((Document) evt.getOldValue()).removeUndoableEditListener(_undo);
			// History is cleared because edits made to the old document cannot be undone on the
			// new one.
			_undo.discardAllEdits();
			if (evt.getNewValue() instanceof Document)
				((Document) evt.getNewValue()).addUndoableEditListener(_undo);
		}
	};

	public JTextComponentDefaultDecorator(JTextComponent textComponent) {
		_textComponent = textComponent;
	}

	@Override
	public void installDecorator() {
		_textComponent.getDocument().addUndoableEditListener(_undo);
		_textComponent.addPropertyChangeListener("document", _docListener);
		_textComponent.getActionMap().put(UNDO, new AbstractAction(UNDO) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Read-only components ignore the key, and canUndo guards undo, which throws when
				// nothing is left to undo.
				if (_textComponent.isEditable() && _undo.canUndo())
					_undo.undo();
			}
		});
		_textComponent.getActionMap().put(REDO, new AbstractAction(REDO) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (_textComponent.isEditable() && _undo.canRedo())
					_undo.redo();
			}
		});
		// WHEN_FOCUSED means the keys act only while this component has focus.
		_textComponent.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), UNDO);
		_textComponent.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), REDO);
	}

	@Override
	public void removeDecorator() {
		_textComponent.getDocument().removeUndoableEditListener(_undo);
		_textComponent.removePropertyChangeListener("document", _docListener);
		_textComponent.getInputMap(JComponent.WHEN_FOCUSED).remove(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
		_textComponent.getInputMap(JComponent.WHEN_FOCUSED).remove(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
		_textComponent.getActionMap().remove(UNDO);
		_textComponent.getActionMap().remove(REDO);
		// Cleared last so that no history is kept for a later install.
		_undo.discardAllEdits();
	}
}
