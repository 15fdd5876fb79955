package Util.Swing.textComponent;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * One popup and one hints component are shared by every registered text component. Both are
 * created lazily on the first showHints.
 */
public abstract class AbstractTextCompletion {

	/**
	 * Popup where hints are displayed.
	 */
	private JPopupMenu _popup;

	private JComponent _hintsComponent;
	
	/**
	 * Le composant sur lequel la popup s'affiche.
	 * 
	 */
	private WeakReference<JTextComponent> _onPopupTextComponent;

	/**
	 * For debug use only.
	 */
	protected final static boolean DEBUG = false;

	protected void printDebug(String message) {
		if (DEBUG)
			System.out.println(message);
	}

	/**
	 * Instanciation deferee.
	 */
	protected void initInstance() {
		// Must run before registerComponent; otherwise null action and listener objects are
		// installed.
		_showAction = new AbstractAction(SHOW_ACTION_NAME) {

			@Override
			public void actionPerformed(ActionEvent e) {
				JTextComponent jTxtComponent = (JTextComponent) e.getSource();
				printDebug("actionPerformed : _showAction " + e.getActionCommand());

				hidePopup();
				showHints(jTxtComponent, true, false);
			}
		};

		_showKeyListner = new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				JTextComponent jTxtComponent = (JTextComponent) e.getSource();
				printDebug("keyReleased : _showKeyListner " + e.getKeyChar());
				// Releasing Escape, Enter or Space never refreshes hints. Escape is handled in
				// keyPressed and Ctrl+Space goes through the bound action.
				if ((e.getKeyCode() != KeyEvent.VK_ESCAPE)
						&& (e.getKeyCode() != KeyEvent.VK_ENTER) && (e.getKeyCode() != KeyEvent.VK_SPACE)) {
					// Down while the popup shows reopens it with focus on the delegate, so arrow
					// keys move in the hint list.
					if (isHintsPopupVisible() && (e.getKeyCode() == KeyEvent.VK_DOWN)) {
						// on change de focus vers le delegue
						hidePopup();
						showHints(jTxtComponent, true, true);
						return;
					}

					if (isShowHintsKey(e)) {
						hidePopup();
						showHints(jTxtComponent, true, false);
						return;
					}

					// A printable key with no modifier refreshes hints without forcing. The popup
					// then hides if updateHints finds nothing.
					if ((e.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
							&& (KeyEvent.getKeyModifiersText(e.getModifiers()).length() == 0)) {
						showHints(jTxtComponent, false, false);
						return;
					}
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				printDebug("keyPressed : _showKeyListner " + e.getKeyChar());
				// Consuming Escape stops later listeners and bindings from also acting on it while
				// the popup is open.
				if (isHintsPopupVisible() && (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
					e.consume();
					hidePopup();
					return;
				}
			}
		};
	}

	/**
	 * Touche de lancement de saise.
	 */
	protected boolean isShowHintsKey(KeyEvent e) {
		// Default is false. Subclasses return true for a key that forces the popup open.
		return false;
	}

	/*
	 * Enregistrement du composant edite avec l'auto-completion
	 */
	public void registerComponent(JTextComponent jTxtComponent) {
		printDebug("register");
		ActionMap amap = jTxtComponent.getActionMap();
		InputMap imap = jTxtComponent.getInputMap(JComponent.WHEN_FOCUSED);

		amap.put(SHOW_ACTION_NAME, _showAction);
		for (KeyStroke key : getShowHintsKeyStroke(jTxtComponent)) {
			imap.put(key, SHOW_ACTION_NAME);
		}
		// on met l'ecouteur a jour
		jTxtComponent.removeKeyListener(_showKeyListner);
		jTxtComponent.addKeyListener(_showKeyListner);
	}

	/*
	 * Desenregistrement du composant edite avec l'auto-completion
	 */
	public void unregisterComponent(JTextComponent jTxtComponent) {
		printDebug("unregister");
		ActionMap amap = jTxtComponent.getActionMap();
		InputMap imap = jTxtComponent.getInputMap(JComponent.WHEN_FOCUSED);
		amap.remove(SHOW_ACTION_NAME);

		// The keystrokes are recomputed from the component type and match the ones bound in
		// registerComponent.
		for (KeyStroke key : getShowHintsKeyStroke(jTxtComponent)) {
			imap.remove(key);
		}

		// on desactive l'auto-completion
		jTxtComponent.removeKeyListener(_showKeyListner);
	}

	/**
	 * Component displayed in the popup that receives the hint actions.
	 */
	protected abstract JComponent getDelegateComponent();

	/**
	 * Creates the popup component where the hints are to displayed.
	 * 
	 * @return the hints component
	 */
	protected abstract JComponent createHintsComponent();

	/**
	 * Updates hints using current text in given text component. This is where
	 * component displayed in popup should have its model and highlighter set
	 * up.
	 * 
	 * @param component
	 *            text component with the text
	 * @param context
	 *            expression that needs to be completed
	 * @return <code>true</code> if should be shown, false otherwise
	 */
	protected abstract boolean updateHints(JTextComponent component, String context, boolean forceShowPopup);

	/**
	 * Returns the currently selected hint.
	 */
	public abstract Object getSelectedHint();

	/**
	 * Selects the hint at the given index.
	 */
	public abstract void setSelectedHint(int selectedIdx);

	/**
	 * Accepts hint and inserts it into text component.
	 * 
	 * @param component
	 *            text component where hint should be inserted
	 * @param hint
	 *            hint
	 */
	protected abstract void acceptHint(JTextComponent component, Object hint);

	/**
	 * By default a JPopupMenu with a line border gets returned. If you wish
	 * to change that, override this method.
	 * 
	 * @return the popup where all the hints get displayed
	 */
	protected JPopupMenu createPopup() {
		JPopupMenu popup = new JPopupMenu();
		popup.setFocusable(true);
		popup.setLayout(new BorderLayout());
		popup.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlDkShadow"), 1));
		return popup;
	}

	protected boolean isHintsPopupVisible() {
		return (_popup != null) && _popup.isShowing();
	}

	/**
	 * Action name where hits popup is to be triggered by.
	 */
	protected static final String SHOW_ACTION_NAME = "showAction";

	/**
	 * Action used to trigger completion popup menu.
	 */
	private AbstractAction _showAction;

	/**
	 * KeyListner used to trigger completion popup menu.
	 */
	private KeyListener _showKeyListner;

	protected KeyStroke[] getShowHintsKeyStroke(JTextComponent jTextComponent) {
		if (isMultilineTextComponent(jTextComponent)) {
			// Ctrl + SPACE shows hints
			return new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK) };
		}
		return new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK),
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0) /* DOWN shows hints */};
	}

	private AbstractAction _hideAction = null;

	private AbstractAction _acceptAction = null;

	/**
	 * Clic souris detecte.
	 */
	private MouseAdapter _mouseAction = null;

	/**
	 * Action name where hits popup is to be hidden by.
	 */
	protected static final String HIDE_ACTION_NAME = "hideAction";

	/**
	 * Action that accepts suggested hint whenever user presses ENTER or
	 * clicks a hint.
	 */
	protected static final String ACCEPT_ACTION_NAME = "acceptAction";

	protected void installDelegateActions() {
		printDebug("installDelegateActions");
		ActionMap amap = getDelegateComponent().getActionMap();
		InputMap imap = getDelegateComponent().getInputMap(JComponent.WHEN_FOCUSED);
		// Actions are created once and reused; only the bindings are put again on each call.
		if (_hideAction == null) {
			_hideAction = new AbstractAction(HIDE_ACTION_NAME) {
				@Override
				public void actionPerformed(ActionEvent e) {
					printDebug("actionPerformed : _hideAction " + e.getActionCommand());
					hidePopup();
				}
			};
		}

		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), HIDE_ACTION_NAME);
		amap.put(HIDE_ACTION_NAME, _hideAction);

		if (_acceptAction == null) {
			_acceptAction = new AbstractAction(ACCEPT_ACTION_NAME) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// get() returns null once the text component has been collected. acceptHint
					// then receives null.
					JTextComponent jTxtComponent = _onPopupTextComponent.get();
					printDebug("actionPerformed : _acceptAction " + e.getActionCommand());
					hidePopup();
					acceptHint(jTxtComponent, getSelectedHint());
				}
			};
		}

		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ACCEPT_ACTION_NAME);
		amap.put(ACCEPT_ACTION_NAME, _acceptAction);

		if (_mouseAction == null) {
			_mouseAction = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					JTextComponent jTxtComponent = _onPopupTextComponent.get();
					printDebug("mouseClicked : _mouseAction ");
					hidePopup();
					acceptHint(jTxtComponent, getSelectedHint());
				}
			};

		}

		// Removing first keeps the mouse listener from being added twice.
		getDelegateComponent().removeMouseListener(_mouseAction);
		getDelegateComponent().addMouseListener(_mouseAction);
	}

	protected void removeDelegateActions() {
		printDebug("removeDelegateActions");
		ActionMap amap = getDelegateComponent().getActionMap();
		InputMap imap = getDelegateComponent().getInputMap(JComponent.WHEN_FOCUSED);

		// Only bindings that were installed are removed.
		if (_hideAction != null) {
			imap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			amap.remove(HIDE_ACTION_NAME);
		}

		if (_acceptAction != null) {
			imap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			amap.remove(ACCEPT_ACTION_NAME);
		}

		if (_mouseAction != null) {
			getDelegateComponent().removeMouseListener(_mouseAction);
		}
	}

	/**
	 * Shows hints popup window.
	 * 
	 * @param jTextComponent
	 *            text component where hints are to be displayed
	 * @param forceSHowPopup
	 *            indicates if popup is forced to the screen or just to be
	 *            hidden if there are no items it contains
	 */
	protected void showHints(JTextComponent jTextComponent, boolean forceSHowPopup, boolean focusPopup) {

		// A weak reference, so the shared popup does not keep the last text component alive.
		_onPopupTextComponent = new WeakReference<JTextComponent>(jTextComponent);
		printDebug("showHints " + forceSHowPopup + " / " + focusPopup);
		if (_popup == null) {
			_popup = createPopup();
		}

		// The hints component and its actions are installed once, on the first call.
		if (_hintsComponent == null) {
			_hintsComponent = createHintsComponent();
			_popup.add(_hintsComponent);

			installDelegateActions();
		}

		if (updateHints(jTextComponent, getContext(jTextComponent), forceSHowPopup)) {
			int x = 0;
			int y = 0;
			try {
				int pos = getCaretPositionForPopup(jTextComponent);
				Point position = getCaretLocationForPopup(jTextComponent, pos);
				// The popup opens 15 px below the top of the caret's line. On BadLocationException
				// it opens at the component origin (0, 0).
				y = position.y + 15;
				x = position.x;
			} catch (BadLocationException e) {
			}

			// Focusability is set on every call. Typing-triggered popups must not take focus from
			// the text component, while Down hands focus to the list.
			_popup.setFocusable(focusPopup);
			getDelegateComponent().setFocusable(focusPopup);

			_popup.show(jTextComponent, x, y);
			if (focusPopup) {
				_popup.requestFocus();
				
				// pour que les eventuels ecouteur puisse agir
				getDelegateComponent().requestFocus();

				// Preselecting the first hint lets Enter accept it at once.
				setSelectedHint(0);
			}

		} else {
			_popup.setVisible(false);
		}
	}

	protected Point getCaretLocationForPopup(JTextComponent jTextComponent, int caretPosition)
			throws BadLocationException {
		Rectangle rect = jTextComponent.getUI().modelToView(jTextComponent, caretPosition);
		return new Point(rect.x, rect.y);
	}

	protected int getCaretPositionForPopup(JTextComponent jTextComponent) {
		// The smaller of dot and mark is the start of any selection, so the popup anchors there.
		return Math.min(jTextComponent.getCaret().getDot(), jTextComponent.getCaret().getMark());
	}

	/**
	 * Indicates if given text component is a multi-line (eg. JTextArea or
	 * JEditorPane) or single-line (eg. JTextField) component
	 * 
	 * @param jTextComponent
	 * @return <code>true</code> if jTextComponent is multi-line text component,
	 *         <code>false</code> otherwise
	 */
	protected boolean isMultilineTextComponent(JTextComponent jTextComponent) {
		return (jTextComponent instanceof JTextArea) || (jTextComponent instanceof JEditorPane);
	}

	/**
	 * Returns expression in text component that should be completed. By default
	 * this is last word. In case your expression is different override this
	 * method.
	 */
	protected String getContext(JTextComponent jTextComponent) {
		String full = jTextComponent.getText().toString();
		int pos = jTextComponent.getCaretPosition();

		// Context is the word from its start up to the caret. Example: "foo ba" with the caret at
		// 6 gives start 4 and "ba". Caret 0 gives "".
		int currentWordBeginningPos = positionOfWordBeginning(full, pos - 1);
		String currentWord = full.substring(currentWordBeginningPos, pos);

		printDebug("getContext " + currentWord);
		return currentWord;
	}

	/**
	 * Hides popup menu.
	 */
	protected void hidePopup() {
		printDebug("hidePopup");
		if (_popup != null) {
			_popup.setVisible(false);
		}
	}

	/**
	 * Finds out position in given text of the word before current caret
	 * position. If one is not found 0 is returned.
	 */
	protected final int positionOfWordBeginning(String text, int caretPosition) {
		// Caret at 0 gives -1 here, which means start of text.
		if (caretPosition < 0) {
			return 0;
		}
		int lenght = text.length();
		assert (caretPosition < lenght);
		// If the char before the caret is not a word char, the result is the caret position, so
		// the context is empty. Example: "foo " with the caret at 4 gives "".
		if (!isCaracterForWord(text.charAt(caretPosition))) {
			// pas une lettre on reourne l'index suivant
			return caretPosition + 1;
		}

		for (int i = caretPosition - 1; i >= 0; i--) {
			char car = text.charAt(i);
			if (!isCaracterForWord(car)) {
				return i + 1;
			}
		}
		// debut chaine
		return 0;
	}

	/**
	 * Indique si le caractere fait partie d'un mot.
	 */
	protected boolean isCaracterForWord(char car) {
		// Word chars are letters, digits, '/', '$' and '_'. Line breaks and space chars end a
		// word.
		if ((car == '\r') || (car == '\n')) {
			return false;
		}
		if (Character.isSpaceChar(car)) {
			return false;
		}
		if (Character.isLetterOrDigit(car)) {
			return true;
		}
		if (car == '/') {
			return true;
		}
		if (car == '$') {
			return true;
		}
		if ("_".charAt(0) == car) {
			return true;
		}

		return false;
	}

}
