/*
 * Checks one logical against the options of its own document and turns any error found into a
 * GrifException.
 */
package Cvt;

import Cvt.Logical.Logical;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

/**
 * Checks of the content of a document.
 */
public class DocumentVerifier {

	private DocumentVerifier() {
	}

	/**
	 * Checks a logical with the rules of the manager of its document.
	 * @throws GrifException holding the errors found
	 */
	public static void verifyLog(Logical log) throws GrifException {
		Document doc = log.getDoc();
		GRIFMessages msgs = new GRIFMessages();
		log.isCorrect(msgs, doc.getDocOptions());
		// Messages that are not errors are dropped without an exception.
		if (msgs.containsErrors())
			throw new GrifException(msgs);
	}
}
