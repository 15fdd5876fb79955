/*
 * Runs the second reading pass of a network with the boolean connect handler unchanged, only
 * forwarding the first-pass reader and the versions.
 */
package Torsalio.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

/**
 * Second pass of the reading of a network: joins the links to their nodes.
 */
public class RXMLDocConnectHandler extends BooleanXMLDocConnectHandler
{
	public RXMLDocConnectHandler(XMLHelperReader create, String version, String baseVersion)
	{
		super(create, version, baseVersion);
	}
}
