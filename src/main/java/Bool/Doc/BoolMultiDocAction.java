/*
 * Document actions of a multi-model boolean document, all inherited from DocumentAction.
 */
package Bool.Doc;

import Cvt.DocumentAction;

/**
 * Operations of a multi-model boolean document on its content.
 */
public class BoolMultiDocAction extends DocumentAction {

	public BoolMultiDocAction(BoolMultiDoc doc) {
		super(doc);
	}
}
