/*
 * Reads a document that mixes several kinds of model. Inside a delegate element, _mngType holds
 * its manager type, and the elements at depth 0 are taken as logicals, which createLogical asks
 * the matching model handler to make first. Graphics are made by the handler for their page's
 * manager type. The shared kinds and the framework's own come from the inherited creation pass,
 * and the other model handlers are tried in turn as a last resort.
 */
package Bool.Import;

import Bool.Doc.BoolMultiDoc;
import Bool.Doc.BoolMultiManager;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import ETree.Import.EXMLDocCreateHandler;

import Risk.Import.DXMLDocCreateHandler;

import SIL.Import.S2014XMLDocCreateHandler;
import SIL.Import.SXMLDocCreateHandler;

import TalveVel.Doc.BXMLDocCreateHandler;

import Torsalio.Import.RXMLDocCreateHandler;

import Tree.Import.TXMLDocCreateHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Creation pass of the reading of a multi-model boolean document: the logicals of each kind of
 * model are in an element "logicals-delegate-manager" of its manager type, and the graphics in
 * pages of that type; each is created by the reader of its kind of model, the shared ones by this
 * reader.
 */
public class MultiBoolXMLDocCreateHandler extends BooleanXMLDocCreateHandler {

	/** The readers of each kind of model, by manager type. */
	private final Map<Integer, BooleanXMLDocCreateHandler> _handlers = new LinkedHashMap<>();
	/** Manager type of the delegate element read, -1 outside of one. */
	private int _mngType = -1;
	/** Depth of the element read inside the delegate element. */
	private int _depth;

	public MultiBoolXMLDocCreateHandler(BoolMultiDoc doc, String version, String baseVersion) {
		// The handlers share this document and its versions; their insertion order sets the order
		// of the fallback loop in createLogical.
		super(doc, version, baseVersion);
		_handlers.put(1, new TXMLDocCreateHandler(doc, version, baseVersion));
		_handlers.put(3, new BXMLDocCreateHandler(doc, version, baseVersion));
		// Manager type 2 takes S2014XMLDocCreateHandler when the DTD version is below 5, and
		// SXMLDocCreateHandler otherwise.
		_handlers.put(2, getDtdVersion() < 5 ? new S2014XMLDocCreateHandler(doc, version, baseVersion) : new SXMLDocCreateHandler(doc, version,
			baseVersion));
		_handlers.put(10, new EXMLDocCreateHandler(doc, version, baseVersion));
		_handlers.put(4, new RXMLDocCreateHandler(doc, version, baseVersion));
		_handlers.put(12, new DXMLDocCreateHandler(doc, version, baseVersion));
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		if (realName.equals(BoolMultiManager.SUB_MANAGER_XML_ENTITY)) {
			_mngType = getIntAttribut(attribMap, "mngtype");
			// The depth restarts at 0, so the next element opens a logical.
			_depth = 0;
		} else
			super.startLogical(realName, attribMap);
	}

	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {
		if (realName.equals(BoolMultiManager.SUB_MANAGER_XML_ENTITY))
			_mngType = -1;
		else
			super.endLogical(realName, attribMap);
	}

	/** The elements directly inside a delegate element are logicals. */
	@Override
	protected void startProperty(String name, Map attribMap) throws SAXException {
		// Post-increment: only the element opened at depth 0 is a logical, and anything nested in
		// it is one of its properties.
		if (_mngType != -1 && _depth++ == 0)
			super.startLogical(name, attribMap);
		else
			super.startProperty(name, attribMap);
	}

	@Override
	protected void endProperty(String name, Map attribMap) throws SAXException {
		// The decrement mirrors startProperty, so the element that brings the depth back to 0
		// closes the logical.
		if (_mngType != -1 && --_depth == 0)
			super.endLogical(name, attribMap);
		else
			super.endProperty(name, attribMap);
	}

	/** A logical of a delegate element is made by the reader of its kind of model. */
	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		// Outside a delegate _mngType is -1, no handler matches, and the search goes straight to
		// the shared kinds and the framework.
		BooleanXMLDocCreateHandler handler = _handlers.get(_mngType);
		Logical log = handler == null ? null : handler.createLogical(realName, attribMap);
		if (log == null)
			log = super.createLogical(realName, attribMap);
		// Last resort: each model handler in insertion order until one makes the logical; the
		// result stays null if none does.
		for (BooleanXMLDocCreateHandler h : _handlers.values())
			if (log == null)
				log = h.createLogical(realName, attribMap);
		return log;
	}

	/** A graphic is made by the reader of the kind of model of its page. */
	@Override
	protected ToolGraph createGraphic(String type, Map attribMap) {
		// Without a page, no model handler is asked.
		BooleanXMLDocCreateHandler handler = _page == null ? null : _handlers.get(_page.getMngType());
		ToolGraph tg = handler == null ? null : handler.createGraphic(type, attribMap);
		return tg != null ? tg : super.createGraphic(type, attribMap);
	}
}
