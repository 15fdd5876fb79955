/*
 * Connect pass for Petri10 documents read into Petri12; it does exactly what the Petri12 connect
 * pass does.
 */
package Petri12.Import;

import Cvt.Import.XMLDocumentHandler;

/**
 * Second pass of the reading of a Petri10 document into a Petri12 one.
 */
public class QPXMLDocConnectHandler extends QXMLDocConnectHandler
{
	public QPXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion)
	{
		super(create, version, baseVersion);
	}
}
