/*
 * Prints an exception with a chosen window of its stack frames, to shorten traces.
 */
package Util;

/**
 * Debugging helpers.
 */
public final class Debug {
	private Debug() {
	}

	/**
	 * Prints the exception and the stack frames from first (included) to last (excluded) on the
	 * error stream.
	 */
	public static void printStackTrace(Throwable e, int first, int last) {
		System.err.println(e);
		StackTraceElement[] frames = e.getStackTrace();
		// A last beyond the trace stops at its end, and first must not be negative.
		for (int i = first; i < last && i < frames.length; i++) {
			System.err.println("\tat " + frames[i]);
		}
	}
}
