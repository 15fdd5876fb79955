/*
 * Defines the risk module's document. The constructor hands the base document its manager type 12
 * and four callbacks: available graphics, default graphics, filter names and global actions.
 * definePattern builds a GraphManager, a DNetManager and a DNetMediator around the document, and
 * the XML handlers read risk graphs. The static helpers fill the collection or box they are given
 * rather than document state, so they can be used without an instance. getAvalaibleElements calls
 * getDefaultElements, so every default graphic is also available, with links added on top.
 */
package Risk.Doc;

import Bool.Doc.BoolModuleDoc;

import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Document;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Res.ResCvt;

import Risk.Import.DXMLDocConnectHandler;
import Risk.Import.DXMLDocCreateHandler;
import Risk.Res.ResRisk;

import Util.Logging.GRIFMessages;

import java.util.Collection;

import org.xml.sax.SAXException;

/**
 * Document of the risk module: pages of manager type 12 holding risk graphs (states, barriers and
 * the links between them).
 */
public class DDoc extends BoolModuleDoc {

	public DDoc() {
		super(12, DDoc::getAvalaibleElements, DDoc::getDefaultElements, DDoc::getElementFilterName, DDoc::defineRiskGlobalAction);
	}

	@Override
	public boolean isSizeUnderDemoLimit(GRIFMessages msgs, boolean strictlyUnder) {
		// The size for the demo is checked on manager type 12 against a limit of 304;
		// strictlyUnder is passed through unchanged.
		return isSizeUnderDemoLimit(msgs, new int[] { 12 }, new int[] { 304 }, strictlyUnder);
	}

	/**
	 * The mediator is given both managers, so they are created first; created after it, they would
	 * not reach the mediator.
	 */
	protected void definePattern() {
		_graphicManager = new GraphManager(this);
		_logicalManager = new DNetManager(this);
		_mediator = new DNetMediator(this, _graphicManager, _logicalManager);
	}

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
			throws SAXException {
		// doctype and flag are not used: every risk document is read by the same create handler.
		return new DXMLDocCreateHandler(this, version, baseVersion);
	}

	@Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion,
			String doctype, int flag) throws SAXException {
		// The connect handler gets the create handler so it can join the elements that handler
		// created.
		return new DXMLDocConnectHandler(create, version, baseVersion);
	}

	@Override
	protected void definePrintOptions() {
		super.definePrintOptions();
		// The risk items are added after the base items, to this document's own printables.
		definePrintOptions(_printOptions.getOptionPrintables(), this);
	}

	/** Adds to the printed items the results and the matrices of the risk study. */
	public static void definePrintOptions(PrintableOptions opts, Document doc) {
		// Both items are checked by default, by their own flag and by the Boolean.TRUE given as
		// property value.
		OptionItemCheckBool results = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "OPTION_PRINT_RISK_RESULTS", "Print",
				"PrintRiskResults", true);
		opts.defineProperty(results, null, Boolean.TRUE);
		OptionItemCheckBool matrix = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "OPTION_PRINT_RISK_MATRIX", "Print",
				"PrintRiskMatrix", true);
		opts.defineProperty(matrix, null, Boolean.TRUE);
	}

	/** Adds the renaming/merging of the risk events and barrier laws to the box. */
	public static void defineRiskGlobalAction(BoxGlobalAction dlg) {
		// Data type 300 (DLogState) and data type 48 each get a renaming/merging action.
		dlg.addType(new GlobalActionTypeForLogNodes(300));
		dlg.addType(new GlobalActionTypeForLogNodes(48));
	}

	/** Puts the kinds of graphics of a risk graph in classes. */
	public static void getAvalaibleElements(Collection<Class> classes) {
		Document.getAvalaibleElements(classes);
		getDefaultElements(classes);
		classes.add(DToolLink.class);
	}

	/** Puts the kinds of graphics shown by default in classes. */
	public static void getDefaultElements(Collection<Class> classes) {
		Document.getDefaultElements(classes);
		classes.add(DToolState.class);
		classes.add(DToolBarrier.class);
	}

	/** @return the user name of a kind of graphics of a risk graph */
	public static String getElementFilterName(Class eltClass) {
		// Classes are compared by identity, so a subclass of these graphics falls through to the
		// base document's name.
		if (eltClass == DToolState.class)
			return ResRisk.getString("GLOBAL_RISK_STATE");
		if (eltClass == DToolBarrier.class)
			return ResRisk.getString("GLOBAL_BARRIER_NODE");
		if (eltClass == DToolLink.class)
			return ResCvt.getString("GLOBAL_LINKS");
		return Document.getElementFilterName(eltClass);
	}
}
