/*
 * Uses the default creation path, so the mediator registers the logical link.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolLink;

/**
 * Places a new link between two nodes, with its logical link. The link is already connected to
 * its nodes.
 */
public class CmdCreateLink extends CmdCreateLogicalUtil {

	public CmdCreateLink(Document doc, ToolLink link) {
		super(doc, link);
	}
}
