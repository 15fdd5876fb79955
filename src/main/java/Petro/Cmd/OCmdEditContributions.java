/*
 * Opens, through the inherited OCmdShowTable, the table named by the menu key
 * MENU_NET_CONTRIBUTOR.
 */
package Petro.Cmd;

import Cvt.Document;

/**
 * Shows the table of the contributions to the losses of the document. Its changes are the commands of the table.
 */
public class OCmdEditContributions extends OCmdShowTable
{
	public OCmdEditContributions(Document doc)
	{
		super(doc, "MENU_NET_CONTRIBUTOR");
	}
}
