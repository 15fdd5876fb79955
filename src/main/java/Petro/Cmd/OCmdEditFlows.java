/*
 * Opens, through the inherited OCmdShowTable, the table named by the menu key MENU_NET_FLOW.
 */
package Petro.Cmd;

import Cvt.Document;

/**
 * Shows the table of the flows of the document, where they are configured (name, kind, colour, units). Its changes are the commands of the table.
 */
public class OCmdEditFlows extends OCmdShowTable
{
	public OCmdEditFlows(Document doc)
	{
		super(doc, "MENU_NET_FLOW");
	}
}
