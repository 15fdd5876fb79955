/*
 * Connect pass run after the create pass. It takes that pass's handler, which must also be an
 * XMLHelperReader because the constructor casts it.
 */
package Petri12.Import;

import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Import.XMLHelperReader;

/**
 * Second pass of the reading of a Petri12 document: the arcs join their places and
 * transitions, the expressions their data, the shortcuts their places.
 */
public class QXMLDocConnectHandler extends XMLDocConnectHandler
{
	public QXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion)
	{
		super((XMLHelperReader) create, version, baseVersion);
	}
}
