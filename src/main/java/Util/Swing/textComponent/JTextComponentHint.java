package Util.Swing.textComponent;

import Util.Swing.CvtFocusAdapter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Decorator that adds a hint to a text component, fades out when edited.
 */

public class JTextComponentHint implements JTextComponentDecorator, DocumentListener {
	private final JTextComponent _textComponent;
	/**
	 * The hint.
	 */
	private String _hint;
	private boolean _focusGained;

	/**
	 * Field belonging to the text component.
	 */
	private final Font _docFont;
	/**
	 * Field belonging to the text component.
	 */
	private final Color _docForegroung;

	/**
	 * Custom field.
	 */
	private final Font _hintFont;
	/**
	 * Custom field.
	 */
	private final Color _hintForeground;

	public JTextComponentHint(JTextComponent textComponent, String hint) {
		_textComponent = textComponent;
		_docFont = _textComponent.getFont();
		_docForegroung = _textComponent.getForeground();

		_hint = hint;
		_focusGained = false;

		// The hint font keeps the component's font size.
		_hintFont = new Font("Serif", Font.ITALIC, _docFont.getSize());
		_hintForeground = Color.GRAY;

		installDecorator();
	}

	public String getHint() {
		return _hint;
	}

	// The hint to be displayed while the document is empty.
	public void setHint(String hint) {
		boolean showingHint = !_focusGained && _textComponent.getFont() == _hintFont && getValue().equals(_hint);
		_hint = hint;
		if (showingHint)
			_textComponent.setText("");
		refresh();
	}

	private final Document getDocument() {
		return _textComponent.getDocument();
	}

	private final String getValue() {
		try {
			return getDocument().getText(0, getDocument().getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}

	/**
	 * Install the focus and document listeners and show the hint if empty.
	 */
	public void installDecorator() {
		_textComponent.addFocusListener(_hintListener);

		getDocument().addDocumentListener(this);

		refresh();
	}

	/**
	 * Remove the focus and document listeners from the text component.
	 */
	public void removeDecorator() {
		_textComponent.removeFocusListener(_hintListener);

		getDocument().removeDocumentListener(this);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor calls installDecorator.
	 */
	private final CvtFocusAdapter _hintListener = new CvtFocusAdapter() {
		@Override
		public void focusReallyGain(FocusEvent e) {

			_focusGained = true;

			startEditing();
		}

		@Override
		public void focusReallyLost(FocusEvent e) {
			_focusGained = false;
			refresh();
		}
	};

	/**
	 * Sets the field to editing mode (showing its true value only);
	 */
	public void startEditing() {

		// A non-editable component keeps its hint text and style.
		if (!_textComponent.isEditable())
			return;

		// The font identity check clears the text only while the hint style is showing. Text the
		// user typed that matches the hint, in the document font, is kept.
		if (_focusGained && getValue().equals(_hint) && _textComponent.getFont() == _hintFont) {
			_textComponent.setText("");
		}

		_textComponent.setFont(_docFont);
		_textComponent.setForeground(_docForegroung);
		_textComponent.revalidate();
	}

	/**
	 * To be called when a change to the underlying document occurs to update hint
	 * status.
	 */
	private void refresh() {
		if (getDocument().getLength() == 0) {
			// setText fires insertUpdate while unfocused, which restores the document style. The
			// hint font and colour must therefore be set after this call.
			_textComponent.setText(_hint);
			_textComponent.setFont(_hintFont);
			_textComponent.setForeground(_hintForeground);
			_textComponent.revalidate();
		}
	}

	/**
	 * Listener methods.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {

		// While focused, startEditing already ran on focus gain, so typing needs no restyle.
		if (_focusGained)
			return;
		// text inserted while unfocused: switch to the document style
		startEditing();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
