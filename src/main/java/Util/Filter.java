/*
 * A test on any object, with a hint that lets callers skip filters that keep everything.
 */
package Util;

/**
 * Chooses the objects to keep (in a tree, a list, a search).
 */
public interface Filter {
	boolean matchFilter(Object obj);

	/**
	 * False when the filter keeps everything, so that it need not be applied.
	 */
	default boolean isUseFull() {
		return true;
	}
}
