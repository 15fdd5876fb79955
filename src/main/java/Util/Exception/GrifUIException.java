/*
 * Carries only a text, so containsErrors always reports an error.
 */
package Util.Exception;

/**
 * Error while building the user interface (an action that can not be added to a menu or a bar).
 */
public class GrifUIException extends GrifException {
	public GrifUIException(String msg) {
		super(msg);
	}
}
