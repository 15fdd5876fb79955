/*
 * Document action bound to a QDoc; it only hands the document to DocumentAction.
 */
package Petri12;

import Cvt.DocumentAction;

/**
 * Operations of a Petri12 document on its content.
 */
public class QDocAction extends DocumentAction
{
	public QDocAction(QDoc doc)
	{
		super(doc);
	}
}
