/*
 * The application's checked exception, built from a text, from a cause or from a set of messages.
 * Only the messages form keeps them, and getMessages, containsErrors and showMessage all read that
 * one field.
 */
package Util.Exception;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Component;

/**
 * Checked exception of the application. It may carry the messages (errors and warnings) that made
 * a job fail; its message is then their text.
 */
public class GrifException extends Exception {
	private final GRIFMessages _messages;

	public GrifException(String msg) {
		super(msg);
		_messages = null;
	}

	public GrifException(Throwable cause) {
		// The cause's own message becomes this exception's message, so an error box shows the
		// underlying text and not the cause's class name.
		super(cause.getMessage(), cause);
		_messages = null;
	}

	public GrifException(String msg, Throwable cause) {
		super(msg, cause);
		_messages = null;
	}

	public GrifException(GRIFMessages messages) {
		// The text is taken once, here; getMessages still returns the same object.
		super(messages.toString());
		_messages = messages;
	}

	/**
	 * The messages carried, or null when built from a text or a cause.
	 */
	public GRIFMessages getMessages() {
		return _messages;
	}

	/**
	 * Without carried messages, the exception itself counts as an error.
	 */
	public boolean containsErrors() {
		return _messages == null || _messages.containsErrors();
	}

	/** Shows the message in an error box over parent. */
	public void showMessage(Component parent) {
		CvtOptionPane.showErrorDialog(parent, getMessage());
	}
}
