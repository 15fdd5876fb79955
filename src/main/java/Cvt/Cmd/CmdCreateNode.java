/*
 * Uses the default creation path, so the mediator registers the node's logical.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolNode;

/**
 * Places a new node on the page, with its logical.
 */
public class CmdCreateNode extends CmdCreateLogicalUtil {

	public CmdCreateNode(Document doc, ToolNode node) {
		super(doc, node);
	}
}
