/*
 * Maps XML element names to SIL objects. createLogical clones the prototype in __logicals whose
 * XML key matches the element. createGraphic maps three type names to SIL graphics. Anything
 * unmatched goes to the boolean handler.
 */
package SIL.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogSys;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.SToolCourbeUser;
import SIL.Doc.ToolSIF;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Creation pass of the reading of a SIL document: the SIL variables, failure modes and graphics,
 * the other elements being those of the boolean documents.
 */
public class SXMLDocCreateHandler extends BooleanXMLDocCreateHandler {

	/** The SIL logicals, one of each kind, giving their element names */
	private static final Logical[] __logicals = { new SSIF(), new SPart(), new SChanel(), new SComponentGroup(), new SLogSys(),
		new SLogComponentSensor(), new SLogComponentPrimActuator(), new SLogComponentSecActuator(), new SLogComponentSolver(),
		new SLogFailureMode() };

	public SXMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		// Linear search where the first match wins. Cloning leaves the shared static prototypes
		// untouched by the reading.
		for (Logical log : __logicals)
			if (log.getXMLKey().equals(realName))
				return log.clone();
		// attribMap is used only on this fallback path, never for the SIL prototypes.
		return super.createLogical(realName, attribMap);
	}

	@Override
	protected ToolGraph createGraphic(String type, Map attribMap) {
		// Example: "scourbe" gives a new SToolCourbe and "toolsif" a ToolSIF, while any other type
		// is handled by the parent.
		switch (type) {
			case "toolsif":
				return new ToolSIF();
			case "scourbe":
				return new SToolCourbe();
			case "scourbeuser":
				return new SToolCourbeUser();
			default:
				return super.createGraphic(type, attribMap);
		}
	}
}
