/*
 * Finds the logicals that delegate to a given one by scanning every logical of its document.
 */
package Cvt.Util;

import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Searches of the logicals delegating to another one.
 */
public final class WithLogDelegateUtils {

	private WithLogDelegateUtils() {
	}

	/**
	 * @return the logicals of the document of log whose delegate is log
	 */
	public static List<Logical> getLogWithDelegates(Logical log) {
		List<Logical> logs = new ArrayList<Logical>();
		Iterator<? extends Logical> it = log.getDoc().getLogicalManager().iterator();
		while (it.hasNext()) {
			Logical other = it.next();
			// This is an identity test: only logicals whose delegate is this very object count,
			// not an equal one. No match gives an empty list.
			if (other instanceof WithLogDelegate && ((WithLogDelegate) other).getLogDelegate() == log)
				logs.add(other);
		}
		return logs;
	}
}
