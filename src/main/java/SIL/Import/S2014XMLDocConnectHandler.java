/*
 * Adds nothing to SXMLDocConnectHandler; it only passes the reader and the two version strings on.
 */
package SIL.Import;

import Cvt.Import.XMLHelperReader;

/**
 * Connection pass of the SIL documents of DTD versions before 5.
 */
public class S2014XMLDocConnectHandler extends SXMLDocConnectHandler {

	public S2014XMLDocConnectHandler(XMLHelperReader create, String version, String baseVersion) {
		super(create, version, baseVersion);
	}
}
