/*
 * The SIL document. definePattern creates the graph manager, the SManager and the mediator that
 * joins them. The CCF and failure-mode listeners are registered on both the logical manager and
 * the document options, and doAfterOptionChanged moves them when the options object is replaced.
 * The XML header and footer frame the file with matching indentation, and the DTD version picks
 * the 2014 or the current create and connect handlers. Static helpers define the tree elements,
 * the global renaming types, the demo size limit and the report print options.
 */
package SIL.Doc;

import Bool.Doc.BoolModuleDoc;

import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionTypeForLogVar;
import Cvt.Document;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionsTools;

import SIL.Import.S2014XMLDocConnectHandler;
import SIL.Import.S2014XMLDocCreateHandler;
import SIL.Import.SXMLDocConnectHandler;
import SIL.Import.SXMLDocCreateHandler;
import SIL.Res.ResSIL;
import SIL.SAppl;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Collection;

import org.xml.sax.SAXException;

/**
 * Document of the SIL module: pages holding each a SIF and its chart, the SIL manager of the
 * variables, and the listeners keeping the common cause failures, the failure modes and the
 * graphics of the SIFs in step with the data.
 */
public class SDoc extends BoolModuleDoc {

	public static final String XML_HEADER_NAME = "JaGrif-Sil";

	/** Demo limit: number of SIFs */
	private static final int DEMO_SIF_LIMIT = 2;

	private CCFLogListener _ccfListener;

	private FailureModeLogListener _failureModeListener;

	public SDoc() {
		// The constructor hands the element lists, the filter names and the global action setup to
		// BoolModuleDoc as method references.
		super(2, SDoc::getAvalaibleElements, SDoc::getDefaultElements, SDoc::getElementFilterName, SDoc::defineSILGlobalAction);
	}

	protected void definePattern() {
		// The mediator is built last because it takes both managers, which must exist first.
		_graphicManager = new GraphManager(this);
		_logicalManager = new SManager(this);
		_mediator = new SMediator(this, _graphicManager, _logicalManager);
	}

	/** The SIF, CCF and failure mode listeners keep the data in step. */
	@Override
	protected void addLogicalListeners() {
		// The CCF and failure-mode listeners are kept in fields so they can later be moved from
		// one options object to another; the SIF listener is not kept.
		_logicalManager.addLogicalListener(new ToolSIFLogListener());
		_ccfListener = new CCFLogListener(this);
		_failureModeListener = new FailureModeLogListener(this);
		_logicalManager.addLogicalListener(_ccfListener);
		_logicalManager.addLogicalListener(_failureModeListener);
		// Registering on the options as well makes these listeners react to option changes, not
		// only to data changes.
		getDocOptions().addOptionsToolsListener(_ccfListener);
		getDocOptions().addOptionsToolsListener(_failureModeListener);
	}

	/**
	 * The CCF and failure mode listeners, and the check items of the menus, follow the options of
	 * the document.
	 */
	@Override
	public void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt) {
		super.doAfterOptionChanged(oldOpt, newOpt);
		// The select actions are refreshed only when this document is the current one of an SAppl.
		if (_appl instanceof SAppl && _appl.getDocument() == this)
			SAppl.refreshSelectActions(_appl.getActionMap(), newOpt);
		// Listeners not yet created (null _ccfListener) or an unchanged options object leave
		// nothing to move.
		if (oldOpt == newOpt || _ccfListener == null)
			return;
		if (oldOpt != null) {
			oldOpt.removeOptionsToolsListener(_ccfListener);
			oldOpt.removeOptionsToolsListener(_failureModeListener);
		}
		if (newOpt != null) {
			newOpt.addOptionsToolsListener(_ccfListener);
			newOpt.addOptionsToolsListener(_failureModeListener);
		}
		// Both listeners are told once after the move so they take the new options into account
		// even though no option event fired.
		_ccfListener.optionsChanged();
		_failureModeListener.optionsChanged();
	}

	@Override
	public boolean isSizeUnderDemoLimit(GRIFMessages msgs, boolean strictlyUnder) {
		return isSizeUnderDemoLimit(msgs, this, strictlyUnder);
	}

	/** The demo version computes at most two SIFs. */
	public static boolean isSizeUnderDemoLimit(GRIFMessages msgs, Document doc, boolean strictlyUnder) {
		// Counts type 501 logicals against the limit of 2; strictlyUnder is passed through.
		return doc.isSizeUnderDemoLimit(msgs, new int[] { DEMO_SIF_LIMIT }, new int[] { 501 }, strictlyUnder);
	}

	/* ***********************
	 * XML
	 *************************/

	@Override
	public String getBaseNameDoc() {
		return "SIL";
	}

	@Override
	public String getExtNameDoc() {
		return "sil";
	}

	@Override
	public String getDtdLocation() {
		return "/Dtd/SDoc.dtd";
	}

	@Override
	protected void writeHeaderXML(IndentWriter out) throws IOException {
		// The encoding declared here must match the way IndentWriter encodes the bytes, otherwise
		// readers will misread non-ASCII names.
		out.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n<!DOCTYPE " + XML_HEADER_NAME + " SYSTEM \"file:"
			+ getDtdLocation() + "\">\n<" + XML_HEADER_NAME + ">\n");
		// The +1 indent here is undone by the -1 in writeFooterXML; both must change together.
		out.addIndent(1);
		writeDtdVersion(out);
	}

	@Override
	protected void writeFooterXML(IndentWriter out) throws IOException {
		out.addIndent(-1);
		out.write("</" + XML_HEADER_NAME + ">");
	}

	/** Files of DTD versions before 5 are read by the 2014 handlers. */
	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
		throws SAXException {
		// Integer.parseInt throws NumberFormatException on a non-numeric version. Example: version
		// "4" gives the 2014 handler, "5" the current one.
		if (Integer.parseInt(version) < 5)
			return new S2014XMLDocCreateHandler(this, version, baseVersion);
		return new SXMLDocCreateHandler(this, version, baseVersion);
	}

	@Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion,
		String doctype, int flag) throws SAXException {
		// Uses the same version test as the create handler so that both handlers of one file come
		// from the same generation.
		if (Integer.parseInt(version) < 5)
			return new S2014XMLDocConnectHandler(create, version, baseVersion);
		return new SXMLDocConnectHandler(create, version, baseVersion);
	}

	/* ***********************
	 * Elements, global actions, print options
	 *************************/

	/** The SIFs and the components may be renamed together. */
	public static void defineSILGlobalAction(BoxGlobalAction dlg) {
		// Only SIFs (501) and components (500) are offered for global renaming.
		dlg.addType(new GlobalActionTypeForLogVar(501));
		dlg.addType(new GlobalActionTypeForLogVar(500));
	}

	public static void getAvalaibleElements(Collection<Class> classes) {
		// The generic elements are added first, then the SIF and the chart tools.
		Document.getAvalaibleElements(classes);
		classes.add(ToolSIF.class);
		classes.add(SToolCourbe.class);
	}

	public static void getDefaultElements(Collection<Class> classes) {
		Document.getDefaultElements(classes);
		classes.add(ToolSIF.class);
		classes.add(SToolCourbe.class);
	}

	public static String getElementFilterName(Class eltClass) {
		// Classes other than the two SIL tools fall back to the generic filter names.
		if (eltClass == ToolSIF.class)
			return ResSIL.getString("DLG_ARBO_FILTER_SIF");
		if (eltClass == SToolCourbe.class)
			return ResSIL.getString("DLG_ARBO_FILTER_SIF_CHART");
		return Document.getElementFilterName(eltClass);
	}

	/**
	 * Adds the parts of the SIL report to the print options of a document: each is a setting
	 * kept in the options "Export".
	 */
	public static void definePrintOptions(PrintableOptions opts, Document doc) {
		// Each row holds the "Export" property name, its label resource key and its default as
		// text.
		String[][] items = { { "Systems", "OPTION_EXPORT_SYSTEMS_PDF", "false" }, { "Spurious", "OPTION_EXPORT_SPURIOUS", "false" },
			{ "Summary", "OPTION_EXPORT_SUMMARY", "true" }, { "TestPeriods", "OPTION_EXPORT_TEST_PERIODS", "true" },
			{ "SojournTime", "OPTION_EXPORT_SOJOURNTIME", "true" }, { "ActionPlan", "OPTION_EXPORT_ACTIONPLAN", "true" },
			{ "ExportDocFiles", "OPTION_EXPORT_FILES", "false" } };
		for (String[] item : items) {
			// The property is stored under the "Export" section with the first column as its name;
			// the description key is the label key with "_DESC" added.
			OptionItem opt = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, item[1], "Export", item[0], true);
			opt.setDocDescription(item[1] + "_DESC");
			// Boolean.valueOf gives TRUE only for "true" in any case; any other text is false.
			opts.defineProperty(opt, null, Boolean.valueOf(item[2]));
		}
	}
}
