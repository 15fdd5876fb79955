/*
 * An XML reading handler that reads "bloc", "conex" and "link" elements as logical objects and
 * leaves every other element to the Boolean handler.
 */
package TalveVel.Doc;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

import java.util.Map;

import org.xml.sax.SAXException;

public class BXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	public BXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}
	
	// lecture  balise principale
	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		// Matching is exact and case-sensitive.
		if (realName.equals("bloc") || realName.equals("conex") || realName.equals("link"))
			readLogical(attribMap);
		else
			super.startLogical(realName, attribMap);
	}
}
