/*
 * Builds a Markov document. initDoc creates the graphic manager and the MNetManager, then the
 * MNetMediator that joins them. It marks the current page with the Markov manager type and makes
 * the graphic manager listen to logical changes, all before the base initialisation runs. The
 * result bank opens with the Markov engine's default case, and files are read through
 * MXMLDocCreateHandler.
 */
package Markov.Doc;

import Markov.Computation.MarkovEngineManager;

import Computation.ComputeManager;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;

import org.xml.sax.SAXException;

/**
 * Document of a Markov graph: states and transitions on its pages, computed by the Markov engine.
 */
public class MDoc extends Document
{
	@Override
	public void initDoc()
	{
		_graphicManager = new GraphManager(this);
		_logicalManager = new MNetManager(this);
		// The mediator takes both managers, so they must exist before it is built.
		_mediator = new MNetMediator(this, _graphicManager, _logicalManager);
		_graphicManager.initGraphicPattern();
		// 5, the type MNetManager.getType returns
		_graphicManager.getCurrentPage().setMngType(5);
		_logicalManager.addLogicalListener(_graphicManager);
		super.initDoc();
	}

	/** The bank starts with the default case of the Markov engine. */
	@Override
	protected void createResultBank()
	{
		super.createResultBank();
		// The engine is looked up by its ID; the empty case it creates is named "default" and is
		// filed under the same engine ID.
		getResultBank().addDefautCaseAnalysis(ComputeManager.getEngine(MarkovEngineManager.ENGINE_ID).createEmptyCaseAnalysis("default"),
				MarkovEngineManager.ENGINE_ID);
	}

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException
	{
		return new MXMLDocCreateHandler(this, version, baseVersion);
	}
}
