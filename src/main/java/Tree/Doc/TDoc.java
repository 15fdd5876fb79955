/*
 * Sets up the fault tree document. The constructor hands the base class manager type 1 and the
 * static functions that list the graphic kinds, name them for filters and register the event and
 * gate global actions. definePattern builds the graph manager, tree manager and mediator, and the
 * two factory methods give the XML reader its create and connect handlers. Links are available but
 * are not among the default elements.
 */
package Tree.Doc;

import Bool.Doc.BoolModuleDoc;

import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Res.ResCvt;

import Tree.Import.TXMLDocConnectHandler;
import Tree.Import.TXMLDocCreateHandler;
import Tree.Res.ResTree;

import Util.Logging.GRIFMessages;

import java.util.Collection;

import org.xml.sax.SAXException;

/**
 * Document of the fault tree module: pages of manager type 1 holding events, gates, their reports
 * and the links between them.
 */
public class TDoc extends BoolModuleDoc {

	public TDoc() {
		// The method references are what the base class uses to fill element lists and the global
		// action box.
		super(1, TDoc::getAvalaibleElements, TDoc::getDefaultElements, TDoc::getElementFilterName, TDoc::defineTreeGlobalAction);
	}

	@Override
	public boolean isSizeUnderDemoLimit(GRIFMessages msgs, boolean strictlyUnder) {
		// Checks against the fixed limit arrays shown, passing strictlyUnder through.
		return isSizeUnderDemoLimit(msgs, new int[] { 30 }, new int[] { 10 }, strictlyUnder);
	}

	protected void definePattern() {
		_graphicManager = new GraphManager(this);
		_logicalManager = new TreeManager(this);
		// The mediator is built last because it takes both managers.
		_mediator = new TreeMediator(this, _graphicManager, _logicalManager);
	}

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
			throws SAXException {
		return new TXMLDocCreateHandler(this, version, baseVersion);
	}

	@Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion,
			String doctype, int flag) throws SAXException {
		// The connect handler is given the create handler; doctype and flag are not used here.
		return new TXMLDocConnectHandler(create, version, baseVersion);
	}

	/** Adds the renaming/merging of events and gates to the box. */
	public static void defineTreeGlobalAction(BoxGlobalAction dlg) {
		dlg.addType(LogEvt.getGlobalAction());
		dlg.addType(LogGate.getGlobalAction());
	}

	/** Puts the kinds of graphics of a fault tree in classes. */
	public static void getAvalaibleElements(Collection<Class> classes) {
		Document.getAvalaibleElements(classes);
		// Every default kind is available too; only the link tool is added on top.
		getDefaultElements(classes);
		classes.add(ToolTLink.class);
	}

	/** Puts the kinds of graphics shown by default in classes. */
	public static void getDefaultElements(Collection<Class> classes) {
		Document.getDefaultElements(classes);
		classes.add(ToolEvent.class);
		classes.add(ToolGate.class);
		classes.add(TReportEvent.class);
		classes.add(TReportGate.class);
	}

	/** @return the user name of a kind of graphics of a fault tree */
	public static String getElementFilterName(Class eltClass) {
		if (eltClass == ToolEvent.class)
			return ResTree.getString("GLOBAL_EVENTS");
		if (eltClass == ToolGate.class)
			return ResTree.getString("GLOBAL_GATES");
		if (eltClass == TReportEvent.class)
			return ResTree.getString("DLG_ARBO_FILTER_REPORT_EVENT");
		if (eltClass == TReportGate.class)
			return ResTree.getString("DLG_ARBO_FILTER_REPORT_GATE");
		if (eltClass == ToolTLink.class)
			return ResCvt.getString("GLOBAL_LINKS");
		// Kinds not proper to the tree take the document's common names.
		return Document.getElementFilterName(eltClass);
	}
}
