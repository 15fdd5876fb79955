/*
 * Binds the inherited document operations to a bloc diagram document.
 */
package TalveVel.Doc;

import Cvt.DocumentAction;

/**
 * Operations of a bloc diagram document on its content.
 */
public class BDocAction extends DocumentAction
{
	public BDocAction(BDoc doc)
	{
		super(doc);
	}
}
