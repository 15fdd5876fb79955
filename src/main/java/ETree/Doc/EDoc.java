/*
 * Builds the event tree document on BoolModuleDoc: the constructor hands over page type 10 and the
 * static callbacks that list the available and default graphic kinds, name them and fill the
 * global action box. definePattern makes the graphic manager, the ETreeManager and the
 * ETreeMediator that joins them. XML loading goes through the event tree create and connect
 * handlers, and option changes redraw the event tree graphics.
 */
package ETree.Doc;

import Bool.Doc.BoolModuleDoc;

import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import ETree.Import.EXMLDocConnectHandler;
import ETree.Import.EXMLDocCreateHandler;
import ETree.Res.ResETree;

import Util.Logging.GRIFMessages;

import java.util.Collection;

import org.xml.sax.SAXException;

/**
 * Document of the event tree module: pages of manager type 10, each holding an event tree (its
 * column headers, initiating event, branching nodes, branches and sequences).
 */
public class EDoc extends BoolModuleDoc {

	public EDoc() {
		super(10, EDoc::getAvalaibleElements, EDoc::getDefaultElements, EDoc::getElementFilterName, EDoc::defineETreeGlobalAction);
	}

	@Override
	public boolean isSizeUnderDemoLimit(GRIFMessages msgs, boolean strictlyUnder) {
		return isSizeUnderDemoLimit(msgs, new int[] { 10 }, new int[] { 43 }, strictlyUnder);
	}

	protected void definePattern() {
		_graphicManager = new GraphManager(this);
		_logicalManager = new ETreeManager(this);
		// The mediator is made last because it takes both managers.
		_mediator = new ETreeMediator(this, _graphicManager, _logicalManager);
	}

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
			throws SAXException {
		// Only this document and the two version strings reach the create handler; doctype and
		// flag are not used.
		return new EXMLDocCreateHandler(this, version, baseVersion);
	}

	@Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion,
			String doctype, int flag) throws SAXException {
		return new EXMLDocConnectHandler(create, version, baseVersion);
	}

	/** Adds the renaming/merging of the initiating events, sequences and barrier laws to the box. */
	public static void defineETreeGlobalAction(BoxGlobalAction dlg) {
		dlg.addType(new GlobalActionTypeForLogNodes(40));
		dlg.addType(new GlobalActionTypeForLogNodes(43));
		dlg.addType(new GlobalActionTypeForLogNodes(48));
	}

	@Override
	public void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt) {
		super.doAfterOptionChanged(oldOpt, newOpt);
		doAfterOptionChanged(this, oldOpt, newOpt);
	}

	/** The event trees of the document are drawn again with the new options. */
	public static void doAfterOptionChanged(Document doc, OptionsTools oldOpt, OptionsTools newOpt) {
		// Skipped when the option object is the same one, and before the graphic manager exists.
		if (oldOpt == newOpt || doc.getGraphicManager() == null)
			return;
		// Only pages of type 10 are walked, and on them only event tree nodes and columns are
		// updated; links and other graphics are left as they are.
		for (Page page : doc.getGraphicManager().getPages())
			if (page.getMngType() == 10)
				for (ToolGraph tg : page)
					if (tg instanceof EToolNode || tg instanceof EToolColumn)
						tg.updateRessources(null);
	}

	/** Puts the kinds of graphics of an event tree in classes. */
	public static void getAvalaibleElements(Collection<Class> classes) {
		// Available kinds are the base ones, the defaults, then links and branching nodes, which
		// are therefore available but not shown by default.
		Document.getAvalaibleElements(classes);
		getDefaultElements(classes);
		classes.add(EToolLink.class);
		classes.add(EToolNodeBarrier.class);
	}

	/** Puts the kinds of graphics shown by default in classes. */
	public static void getDefaultElements(Collection<Class> classes) {
		Document.getDefaultElements(classes);
		classes.add(EToolInitEvt.class);
		classes.add(EToolSequence.class);
		classes.add(EToolBarrier.class);
	}

	/** @return the user name of a kind of graphics of an event tree */
	public static String getElementFilterName(Class eltClass) {
		// Classes are compared by identity, so a subclass falls through to the names given by
		// Document.
		if (eltClass == EToolInitEvt.class)
			return ResETree.getString("MENU_NET_INIT_EVT");
		if (eltClass == EToolSequence.class)
			return ResETree.getString("MENU_NET_SEQUENCE");
		if (eltClass == EToolBarrier.class)
			return ResETree.getString("MENU_NET_BARRIER");
		if (eltClass == EToolNodeBarrier.class)
			return ResETree.getString("MENU_NET_NODE");
		if (eltClass == EToolLink.class)
			return ResCvt.getString("GLOBAL_LINKS");
		return Document.getElementFilterName(eltClass);
	}
}
