/*
 * Builds the document of a Petri net. definePattern creates the graphic manager, the net's logical
 * manager and a mediator that turns new place, transition and arc graphics into net logicals with
 * a fresh ID. initDoc wires these together before the generic initialisation. Creating logicals
 * and graphics by element name lets the XML handler rebuild a net from a file, and other elements
 * fall back to the generic document. Find-and-replace types and simulation menu options are
 * declared here too.
 */
package Petri.Doc;

import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Box.GlobalActionTypeForLogVar;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Petri.Simul.CentralizedSimul;

import Util.Bean.CvtLong;

import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Document of a Petri net: pages of places, transitions, arcs and shortcuts, with the data
 * (variables, constants, tables, statistics) of the net.
 */
public class PDoc extends Document {

	/** Creates the managers and the mediator of the document. */
	protected void definePattern() {
		_graphicManager = new GraphManager(this);
		_logicalManager = new PNetManager(this);
		_mediator = new Mediator(this, _graphicManager, _logicalManager) {
			@Override
			public Logical createLogical(ToolGraph tg) {
				Logical log = createPetriLogical(tg);
				// Other graphics keep the generic way of creating a logical.
				if (log == null)
					return super.createLogical(tg);
				// The ID is the last ID used for the logical's data type plus one, so with a last
				// ID of 7 the new logical gets 8.
				log.setProperty(Logical.PROP_ID, new CvtLong(_dataMgr.getLastIDSpace(log.getDataType()) + 1));
				return log;
			}
		};
	}

	/** @return the logical of a new place, transition or arc, null for another graph */
	public static Logical createPetriLogical(ToolGraph tg) {
		if (tg instanceof PToolPlace)
			return new PLogPlace();
		if (tg instanceof PToolTrans)
			return new PLogTrans();
		if (tg instanceof PToolLink)
			return new PLogLink();
		return null;
	}

	@Override
	public void initDoc() {
		// definePattern assigns the managers that the next two lines use, so it must come first.
		// The graphic manager then listens to the logical manager so that it follows changes to
		// the logicals, all before the parent's initialisation.
		definePattern();
		_graphicManager.initGraphicPattern();
		_logicalManager.addLogicalListener(_graphicManager);
		super.initDoc();
	}

	// ------------------------------------------------------------------------------------------
	// Global actions (find and replace)
	// ------------------------------------------------------------------------------------------

	@Override
	public void defineGlobalAction(BoxGlobalAction dlg) {
		// The net's own types are added before those of the parent document.
		dlg.addType(new GlobalActionTypeForLogNodes(3));
		defineGlobalActionTrans(dlg);
		defineGlobalActionVar(dlg);
		defineGlobalActionCst(dlg);
		super.defineGlobalAction(dlg);
	}

	public void defineGlobalActionCst(BoxGlobalAction dlg) {
		dlg.addType(new GlobalActionTypeForLogVar(101));
	}

	public void defineGlobalActionVar(BoxGlobalAction dlg) {
		dlg.addType(PLogVar.getGlobalAction());
	}

	public void defineGlobalActionTrans(BoxGlobalAction dlg) {
		dlg.addType(PLogTrans.getGlobalAction());
	}

	/** The options of the step by step simulation offered in the menus. */
	public void defineSimulBooleanOptions(CentralizedSimul centralizedSimul) {
		// Only two of the four step by step check options of MocaOptions get a menu action here;
		// Run and Graphic get none.
		centralizedSimul.createOptionAction("Determinist");
		centralizedSimul.createOptionAction("RunAtStart");
	}

	// ------------------------------------------------------------------------------------------
	// XML
	// ------------------------------------------------------------------------------------------

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException {
		return new XMLDocCreateHandler(this, version, baseVersion) {
			@Override
			protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
				// Net element names are tried first, and any other name is left to the generic
				// handler.
				Logical log = createPetriLogical(realName);
				return log != null ? log : super.createLogical(realName, attribMap);
			}

			@Override
			protected ToolGraph createGraphic(String type, Map attribMap) {
				ToolGraph tg = createPetriGraphic(type);
				return tg != null ? tg : super.createGraphic(type, attribMap);
			}
		};
	}

	/** @return the logical of a net for its XML element name, null for another one */
	public static Logical createPetriLogical(String xmlName) {
		// The names var, cst, tab and stat have no graphic in createPetriGraphic, and preport has
		// no logical here.
		switch (xmlName) {
		case "place": return new PLogPlace();
		case "trans": return new PLogTrans();
		case "plink": return new PLogLink();
		case "var": return new PLogVar();
		case "cst": return new PLogCst();
		case "tab": return new PLogTab();
		case "stat": return new PLogStat();
		default: return null;
		}
	}

	/** @return the graphic of a net for its XML element name, null for another one */
	public static ToolGraph createPetriGraphic(String xmlType) {
		switch (xmlType) {
		case "place": return new PToolPlace();
		case "trans": return new PToolTrans();
		case "plink": return new PToolLink();
		case "preport": return new PToolReport();
		default: return null;
		}
	}
}
