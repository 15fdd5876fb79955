/*
 * Keeps the boolean connection pass unchanged, passing it the reader of the creation pass and the
 * version strings.
 */
package SIL.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

/**
 * Connection pass of the reading of a SIL document: each logical and graphic read joins those it
 * refers to.
 */
public class SXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	public SXMLDocConnectHandler(XMLHelperReader create, String version, String baseVersion) {
		super(create, version, baseVersion);
	}
}
