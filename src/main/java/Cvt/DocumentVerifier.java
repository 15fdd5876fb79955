package Cvt;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.Collections;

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
		DataManager mng = doc.getLogicalManager();
		GRIFMessages msgs = new GRIFMessages();
		mng.verifyLogicals(Collections.singletonList(log), msgs, doc.getDocOptions());
		if (msgs.containsErrors())
			throw new GrifException(msgs);
	}
}
