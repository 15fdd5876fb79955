/*
 * Extends the framework's creation pass with the logicals these boolean models share. An element
 * whose name matches the XML key of a prototype in __logicals becomes a clone of that prototype. A
 * Factor.ID_XML element becomes a Factor filled from its attributes. Every other element goes to
 * the framework handler.
 */
package Bool.Import;

import Bool.Doc.BoolLogCst;
import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.Factor;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogCCF;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.SRS.LogSRS;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Creation pass of the reading of the boolean documents: the data they share (parameters with
 * uncertainty, CCF groups and their factors, system components, risk matrices, acceptability
 * levels, consequences, safety requirements) besides those of the framework.
 */
public class BooleanXMLDocCreateHandler extends XMLDocCreateHandler {

	/** One logical of each shared kind, giving their element names. */
	private static final Logical[] __logicals = { new BoolLogCst(), new LogCCF(), new BoolLogSysComponent(), new LogMatrixModel(),
		new LogAcceptability(), new LogConsequence(), new LogSRS() };

	public BooleanXMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	public BooleanXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		// Prototypes are matched by getXMLKey in array order and cloned, so each element gets its
		// own logical and the prototypes themselves are never handed out.
		for (Logical log : __logicals)
			if (log.getXMLKey().equals(realName))
				return log.clone();
		return super.createLogical(realName, attribMap);
	}

	/**
	 * The graphics of the framework; declared here so that the multi-model reader of this
	 * package makes the graphics of each kind of model through the reader of that kind.
	 */
	@Override
	protected ToolGraph createGraphic(String type, Map attribMap) {
		return super.createGraphic(type, attribMap);
	}

	/** A factor of a CCF group ("ccf-factor") joins the factors of its group. */
	@Override
	protected Object createProperty(String name, Map attribMap) throws SAXException {
		if (name.equals(Factor.ID_XML)) {
			Factor factor = new Factor();
			// The factor reads its attributes with this handler as the helper.
			factor.readAttributsXML(attribMap, this);
			return factor;
		}
		return super.createProperty(name, attribMap);
	}
}
