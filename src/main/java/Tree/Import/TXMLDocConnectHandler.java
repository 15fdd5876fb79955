/*
 * Second-pass XML handler of the fault tree module; it adds nothing to the boolean connect handler
 * and only passes the reader helper and version strings on.
 */
package Tree.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

/**
 * Second pass of the reading of a fault tree file: joins the links and reports to their nodes.
 */
public class TXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	public TXMLDocConnectHandler(XMLHelperReader create, String version, String baseVersion) {
		super(create, version, baseVersion);
	}
}
