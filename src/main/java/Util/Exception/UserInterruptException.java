/*
 * A DialogException built from the cancelling text and the component passed as src.
 */
package Util.Exception;

import java.awt.Component;

/**
 * The user cancelled the job (refused a warning, left a dialog): there is nothing more to report.
 */
public class UserInterruptException extends DialogException {
	public UserInterruptException(String msg, Component src) {
		super(msg, src);
	}
}
