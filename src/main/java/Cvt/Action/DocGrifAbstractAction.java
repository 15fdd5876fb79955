/*
 * Base of actions that need the application's current document. The Swing entry point looks the
 * document up on each call and passes it to the two-argument actionPerformed, which subclasses
 * write.
 */
package Cvt.Action;

import Cvt.Appl;
import Cvt.Document;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action acting on the current document of the application. Without a document it only beeps.
 */
public abstract class DocGrifAbstractAction extends GrifAbstractAction {

	public DocGrifAbstractAction(String key) {
		super(key);
	}

	public DocGrifAbstractAction(String key, Icon icon) {
		super(key, icon);
	}

	public DocGrifAbstractAction(String key, Icon icon, KeyStroke keyStroke) {
		super(key, icon, keyStroke);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no document open, the subclass is never called and the beep is the only result.
		Document doc = Appl.getAppl().getDocument();
		if (doc == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		actionPerformed(doc, e);
	}

	/**
	 * Runs the action on the document.
	 */
	public abstract void actionPerformed(Document doc, ActionEvent ae);
}
