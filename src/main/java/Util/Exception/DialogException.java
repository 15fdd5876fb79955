/*
 * Carries a message, a cause or a set of messages together with the component at fault.
 * BoxDialogEX shows the error over that component and focuses it, and falls back to the dialog
 * when the component is null.
 */
package Util.Exception;

import Util.Logging.GRIFMessages;

import java.awt.Component;

/**
 * Error in a value typed in a dialog: getSrc gives the field at fault, so the message can be shown
 * over it and the focus put back there.
 */
public class DialogException extends GrifException {
	private final Component _src;

	public DialogException(String msg, Component src) {
		super(msg);
		_src = src;
	}

	public DialogException(Exception cause, Component src) {
		super(cause);
		_src = src;
	}

	/** An error made of the messages given. */
	public DialogException(GRIFMessages messages, Component src) {
		super(messages);
		_src = src;
	}

	public Component getSrc() {
		return _src;
	}
}
