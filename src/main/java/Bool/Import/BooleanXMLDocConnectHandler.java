/*
 * Passes the reader helper and both version strings unchanged to the framework's connection
 * handler, adding nothing of its own.
 */
package Bool.Import;

import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLHelperReader;

/**
 * Connection pass of the reading of the boolean documents: each logical joins those its formats
 * refer to (CCF members and factors, references, acceptabilities of the matrices...).
 */
public class BooleanXMLDocConnectHandler extends XMLDocConnectHandler {

	public BooleanXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}
}
