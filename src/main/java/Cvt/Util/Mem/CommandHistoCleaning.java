/*
 * Drops the current document's undo history and requests a garbage collection to release the
 * memory it held.
 */
package Cvt.Util.Mem;

import Cvt.Appl;
import Cvt.Document;

/**
 * Frees the memory held by the undo history after a command too large to be undone.
 */
public final class CommandHistoCleaning {

	private CommandHistoCleaning() {
	}

	/**
	 * Empties the undo history of the current document and asks for a garbage collection.
	 */
	public static void cleanMemory(Appl appl) {
		Document doc = appl.getDocument();
		// With no document open, only the collection is requested; System.gc is a request the JVM
		// may ignore.
		if (doc != null)
			doc.trashHisto();
		System.gc();
	}
}
