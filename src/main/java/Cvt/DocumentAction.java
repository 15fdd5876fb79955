/*
 * Base for a document kind's operations on its content, holding the document it acts on.
 */
package Cvt;

/**
 * The operations of a kind of document on its content, given by the document (createDocAction).
 */
public class DocumentAction {

	protected final Document _doc;

	public DocumentAction(Document doc) {
		_doc = doc;
	}

	public Document getDoc() {
		return _doc;
	}
}
