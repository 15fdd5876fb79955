/*
 * Joins the parts of an event tree file with the Boolean connect handler's behaviour unchanged;
 * the constructor forwards the reader helper and both versions to it.
 */
package ETree.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

/**
 * Second pass of the reading of an event tree file: joins the branches to their nodes and the
 * references (barrier laws, consequences) to their logicals.
 */
public class EXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	public EXMLDocConnectHandler(XMLHelperReader create, String version, String baseVersion) {
		super(create, version, baseVersion);
	}
}
