/*
 * Maps XML element names to new, empty event tree objects during the first read pass.
 * createLogical picks the document object and createGraphic its drawing, and each falls back to
 * the Boolean create handler for any name it does not match. The event tree cases ignore the
 * attribute map, which is passed on only to the fallback.
 */
package ETree.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogColumn;
import ETree.Doc.ELogInitEvt;
import ETree.Doc.ELogLink;
import ETree.Doc.ELogNode;
import ETree.Doc.ELogSequence;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolInitEvtColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * First pass of the reading of an event tree file: creates the initiating events, nodes,
 * sequences, columns, branches, barrier laws and consequences, and their graphics.
 */
public class EXMLDocCreateHandler extends BooleanXMLDocCreateHandler {

	/**
	 * Two ways to build the handler, from a document or from a reader helper, both passing the
	 * versions on unchanged.
	 */
	public EXMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	public EXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	/** @return a new event tree logical for its element name */
	@Override
	public Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		switch (realName) {
			case ELogInitEvt.XML_KEY : return new ELogInitEvt();
			case ELogNode.XML_KEY : return new ELogNode();
			case ELogSequence.XML_KEY : return new ELogSequence();
			case ELogBarrierLaw.XML_KEY : return new ELogBarrierLaw();
			// The names "barrier", "init-column" and "sequence-column" all give an ELogColumn, and
			// only the integer given to its constructor tells the three kinds apart. The same
			// names pick the matching column graphics in createGraphic, so a name added to one
			// switch needs its partner in the other.
			case "link" : return new ELogLink();
			case "barrier" : return new ELogColumn(45);
			case "init-column" : return new ELogColumn(46);
			case "sequence-column" : return new ELogColumn(47);
			// Any name not listed above is left to the parent handler.
			default : return super.createLogical(realName, attribMap);
		}
	}

	/** @return a new event tree graphic for its element name */
	@Override
	public ToolGraph createGraphic(String type, Map attribMap) {
		switch (type) {
			// These are the graphic names, matched separately from the logical names above.
			case "init-event" : return new EToolInitEvt();
			case "etree-node" : return new EToolNodeBarrier();
			case "sequence" : return new EToolSequence();
			case "barrier" : return new EToolBarrier();
			case "init-column" : return new EToolInitEvtColumn();
			case "sequence-column" : return new EToolSequenceColumn();
			case "link" : return new EToolLink();
			default : return super.createGraphic(type, attribMap);
		}
	}
}
