package Risk.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

/**
 * Second pass of the reading of a risk study file: joins the links to their nodes and the
 * references (states, barrier laws, consequences) to their logicals.
 */
public class DXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	public DXMLDocConnectHandler(XMLHelperReader create, String version, String baseVersion) {
		super(create, version, baseVersion);
	}
}
