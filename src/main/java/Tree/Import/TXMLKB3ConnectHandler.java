/*
 * Second pass of the KB3 import; process is overridden to do nothing, so only the first pass
 * records a message.
 */
package Tree.Import;

import Bool.Doc.BoolDocument;

import java.io.File;

/**
 * Second pass of the import of a KB3 knowledge base file: the first pass having read nothing,
 * there is nothing to connect.
 */
public class TXMLKB3ConnectHandler extends TXMLKB3CreateHandler {

	public TXMLKB3ConnectHandler(BoolDocument doc) {
		super(doc);
	}

	@Override
	public void process(File file, boolean validate) throws Exception {
	}
}
