/*
 * Built from a text, or from a cause whose own message becomes its message.
 */
package Util.Exception;

/**
 * Unchecked form of GrifException, for errors raised where no checked exception can be thrown.
 */
public class GrifRuntimeException extends RuntimeException {
	public GrifRuntimeException(String msg) {
		super(msg);
	}

	public GrifRuntimeException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
