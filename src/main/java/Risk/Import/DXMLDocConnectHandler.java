/*
 * Runs after the nodes have been created: the base handler joins the graph, then the scenarios are
 * recomputed from it.
 */
package Risk.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

import Risk.Doc.DNetManager;
import Risk.Utils.DLopaBuilderCreateMode;

import org.xml.sax.SAXException;

/**
 * Second pass of the reading of a risk study file: joins the links to their nodes and the
 * references (states, barrier laws, consequences) to their logicals.
 */
public class DXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	public DXMLDocConnectHandler(XMLHelperReader create, String version, String baseVersion) {
		super(create, version, baseVersion);
	}

	/** The protection scenarios are not saved: once the graph is joined, they are built from it. */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Must follow super.endDocument so the walk sees joined links; this builder is used once
		// here and is not registered as a listener.
		new DLopaBuilderCreateMode((DNetManager) _doc.getLogicalManager()).rebuild();
	}
}
