/*
 * Reuses the basic property edit command unchanged for a generic connector; the constructor takes
 * only a ULogConnectGeneric as its logical.
 */
package Flex.Cmd;

import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;

import Flex.Doc.ULogConnectGeneric;

/**
 * Edits a generic connector of Flex: its name and description (its model and the values given to
 * it are edited in the table of the connectors).
 */
public class UCmdEditConnectGeneric extends CmdEditBasicProp
{
	public UCmdEditConnectGeneric(Document doc, ULogConnectGeneric log)
	{
		super(doc, log);
	}
}
