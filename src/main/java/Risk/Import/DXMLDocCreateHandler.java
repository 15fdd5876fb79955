/*
 * Maps XML element names to new, empty risk logicals and graphics, and passes every other name to
 * the boolean handler. Two constructors match the base handler's: one from a document, one from a
 * reader helper.
 */
package Risk.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * First pass of the reading of a risk study file: creates the risk events, state nodes, barriers,
 * links, barrier laws and the shared boolean data, and their graphics.
 */
public class DXMLDocCreateHandler extends BooleanXMLDocCreateHandler {

	public DXMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	public DXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	/** @return a new risk logical for its element name */
	@Override
	public Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		// Risk names are tried first, so they take precedence over the same name in the boolean
		// handler.
		switch (realName) {
			case DLogState.XML_KEY : return new DLogState();
			case DLogStateNode.XML_KEY : return new DLogStateNode();
			case DLogBarrierNode.XML_KEY : return new DLogBarrierNode();
			case ELogBarrierLaw.XML_KEY : return new ELogBarrierLaw();
			// Links use the literal element name link, for both the logical and the graphic.
			case "link" : return new DLogLink();
			// Any other name falls through to the base handler, which decides what to do with it.
			default : return super.createLogical(realName, attribMap);
		}
	}

	/** @return a new risk graphic for its element name */
	@Override
	public ToolGraph createGraphic(String type, Map attribMap) {
		// Barriers use the literal name dbarrier; the state graphic uses its class constant.
		switch (type) {
			case DToolState.ID_XML : return new DToolState();
			case "dbarrier" : return new DToolBarrier();
			case "link" : return new DToolLink();
			// Same fall-through as for logicals.
			default : return super.createGraphic(type, attribMap);
		}
	}
}
