/*
 * Gives each caller a new long from one shared atomic counter, so no two calls, on any thread,
 * return the same flag.
 */
package Util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out flags never handed out before, to mark the objects visited by one walk of a graph.
 */
public final class UniqFlag {
	private static final AtomicLong __last = new AtomicLong();

	private UniqFlag() {
	}

	public static long get() {
		return __last.incrementAndGet();
	}
}
