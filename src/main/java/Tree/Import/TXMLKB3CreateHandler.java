/*
 * Holds the target document and a message list; process records one error naming the KB3 format
 * and the file, without reading the file, and callers read the result through getMessages.
 */
package Tree.Import;

import Bool.Doc.BoolDocument;

import Tree.Res.ResTree;

import Util.Logging.GRIFMessages;

import java.io.File;

/**
 * First pass of the import of a KB3 knowledge base file. The KB3 description of the fault trees
 * is not known to this build: the reading reports that the file cannot be imported.
 */
public class TXMLKB3CreateHandler {

	protected final BoolDocument _doc;
	/**
	 * Each handler has its own list, and every process call adds one more error to it.
	 */
	protected final GRIFMessages _msgs = new GRIFMessages();

	public TXMLKB3CreateHandler(BoolDocument doc) {
		_doc = doc;
	}

	/** Reads the file into the document. */
	public void process(File file, boolean validate) throws Exception {
		_msgs.addError(ResTree.msgFormat("DLG_MSG_IMPORT_FORMAT_NOT_READABLE_MF", "KB3", file.getName()));
	}

	public GRIFMessages getMessages() {
		return _msgs;
	}
}
