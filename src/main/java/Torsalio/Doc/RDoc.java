/*
 * Sets up a network document: definePattern creates the graphic manager, the network logical
 * manager and the mediator, and initDoc wires them before the parent's initialisation. The reading
 * handlers and global actions are the network ones.
 */
package Torsalio.Doc;

import Torsalio.Import.RXMLDocConnectHandler;
import Torsalio.Import.RXMLDocCreateHandler;

import Bool.Doc.BoolDocument;

import Cvt.Box.BoxGlobalAction;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;

import org.xml.sax.SAXException;

/**
 * Document of a network of nodes and links, computed by the boolean engine.
 */
public class RDoc extends BoolDocument
{
	/** The managers exist before the mediator that joins them. */
	protected void definePattern()
	{
		_graphicManager = new GraphManager(this);
		_logicalManager = new RNetManager(this);
		// The mediator takes both managers, so they must exist before this line.
		_mediator = new RNetMediator(this, _graphicManager, _logicalManager);
	}

	@Override
	public void initDoc()
	{
		definePattern();
		_graphicManager.initGraphicPattern();
		// 4, the type RNetManager.getType returns
		_graphicManager.getCurrentPage().setMngType(4);
		// The graphic manager listens to the logical manager, so logical changes reach the
		// graphics; this is set before super.initDoc() runs.
		_logicalManager.addLogicalListener(_graphicManager);
		super.initDoc();
	}

	/** A network is computed by the boolean engine only. */
	@Override
	protected boolean isMocaCompatible()
	{
		return false;
	}

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException
	{
		return new RXMLDocCreateHandler(this, version, baseVersion);
	}

	@Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype,
			int flag) throws SAXException
	{
		return new RXMLDocConnectHandler(create, version, baseVersion);
	}

	@Override
	public void defineGlobalAction(BoxGlobalAction dlg)
	{
		// The node action type is added before those of the boolean document.
		defineTorsalioGlobalAction(dlg);
		super.defineGlobalAction(dlg);
	}

	public static void defineTorsalioGlobalAction(BoxGlobalAction dlg)
	{
		dlg.addType(RLogNode.getGlobalAction());
	}
}
