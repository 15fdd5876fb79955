/*
 * Maps XML names to new fault tree objects in the first pass of a read: element names to events,
 * gates and links, and graphic types to events, gates, report events and gates, links and glued
 * sub-trees. Any other name goes to the boolean handler, so shared elements keep their handling.
 */
package Tree.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TLogLink;
import Tree.Doc.TReportEvent;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;
import Tree.Doc.ToolTLink;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * First pass of the reading of a fault tree file: creates the events, gates and links, and their
 * graphics.
 */
public class TXMLDocCreateHandler extends BooleanXMLDocCreateHandler {

	public TXMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	public TXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	/** @return a new fault tree logical for its element name */
	@Override
	public Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		// LogEvt.XML_KEY and LogGate.XML_KEY must be compile-time constants distinct from each
		// other and from "link", or this switch does not compile.
		switch (realName) {
			case LogEvt.XML_KEY : return new LogEvt();
			case LogGate.XML_KEY : return new LogGate();
			case "link" : return new TLogLink();
			default : return super.createLogical(realName, attribMap);
		}
	}

	/** @return a new fault tree graphic for its element name */
	@Override
	public ToolGraph createGraphic(String type, Map attribMap) {
		// The attribute map is not read for fault tree types; it is only passed on for the types
		// handled by the base class.
		switch (type) {
			case "event" : return new ToolEvent();
			case "gate" : return new ToolGate();
			case "revent" : return new TReportEvent();
			case "rgate" : return new TReportGate();
			case "link" : return new ToolTLink();
			case "gluetree" : return new ToolGlueSubTree();
			default : return super.createGraphic(type, attribMap);
		}
	}
}
