/*
 * Holds one document of the application: its logical and graphic managers, mediator, options,
 * result bank, undo history and file. Setup runs setAppl first, which takes a clone of the
 * application's document options and creates the result bank. initDoc follows and needs the
 * managers already made by a subclass. Edits go through addCommandUndo, undo and redo, which mark
 * the document modified; setModified, setCurrentPage and the option hook refresh the application
 * only while this document is the current one. writeXML writes every part in a fixed order, and
 * the demo checks compare logical counts with per-type limits.
 */
package Cvt;

import Aladdin.CvtHasp;

import Computation.Bank.ResultBank;

import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionTypeGroup;
import Cvt.Cmd.Command;
import Cvt.Export.PrintOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXException;

/**
 * A document of the application: its model (logical manager), its pages (graphic manager), the
 * mediator between them, its options, its results, its undo history and its file.
 * <br>
 * A subclass creates its managers and mediator in initDoc before calling the base initDoc; the
 * application calls setAppl then initDoc.
 */
public abstract class Document implements OptionProvider {

	/** DTD version of the framework part of the documents */
	public static final int BASE_DTD_VERSION = 12;

	/**
	 * Null until setAppl; methods that reach the application either check it or assume setAppl has
	 * run.
	 */
	protected Appl _appl = null;

	protected GraphManager _graphicManager = null;

	/**
	 * Set by a subclass before the base initDoc, which calls its init; trash checks it for null,
	 * and most other methods assume it is set.
	 */
	protected DataManager _logicalManager = null;

	protected Mediator _mediator = null;

	/** Options of the document */
	protected OptionsTools _optTools = new OptionsTools();

	/**
	 * Created by initDoc through definePrintOptions; null before that.
	 */
	protected PrintOptions _printOptions = null;

	/** Kind of document (normal, temporary...) */
	protected int _flag = 0;

	private File _file = null;

	/**
	 * Assigned only by setModified, so the refresh of the window stays in step with the flag.
	 */
	private boolean _modified = false;

	private boolean _readOnly = false;

	/** Mode of the tools in the document */
	private String _docMode = ToolsMode.CREATE_MODE;

	/**
	 * Created by setAppl through createResultBank; writeXML skips it while it is null.
	 */
	private ResultBank _resultBank = null;

	private DocumentAction _docAction = null;

	private final GenInfo _genInfo = new GenInfo();

	/**
	 * Created on the first getPageFormat call and then returned for every page index.
	 */
	private PageFormat _pageFormat = null;

	/** Undo and redo history, last command first */
	private final Deque<Command> _undo = new ArrayDeque<Command>();

	/**
	 * Commands undone and waiting for redo, last undone first; any newly recorded command empties
	 * it.
	 */
	private final Deque<Command> _redo = new ArrayDeque<Command>();

	/** Non modal windows showing the document, closed with it */
	private final List<Window> _nonModals = new ArrayList<Window>();

	/* ***********************
	 * Life
	 *************************/

	/**
	 * Attaches the document to the application: its options start from the document options of
	 * the application, and its result bank is created.
	 */
	public void setAppl(Appl appl) {
		_appl = appl;
		_optTools = appl.getDocOptions().clone();
		createResultBank();
	}

	public Appl getAppl() {
		return _appl;
	}

	/**
	 * Ends the set up of the document once its managers exist.
	 */
	public void initDoc() {
		// The logical manager must be set before this call; it is initialised before the action
		// object and print options are built on this document.
		_logicalManager.init();
		_docAction = createDocAction();
		definePrintOptions();
	}

	/** @return the actions of the document */
	protected DocumentAction createDocAction() {
		return new DocumentAction(this);
	}

	public DocumentAction getDocAction() {
		return _docAction;
	}

	protected void createResultBank() {
		_resultBank = new ResultBank(this);
	}

	public ResultBank getResultBank() {
		return _resultBank;
	}

	protected void definePrintOptions() {
		_printOptions = new PrintOptions(this);
	}

	public PrintOptions getPrintOptions() {
		return _printOptions;
	}

	/** @return the print format of the pages */
	public PageFormat getPageFormat(int pageIdx) {
		if (_pageFormat == null)
			_pageFormat = new PageFormat();
		return _pageFormat;
	}

	/**
	 * Frees the document: its windows are closed and its history and managers emptied.
	 */
	public void trash() {
		// Windows are disposed before the history and logical manager are freed, and the list is
		// cleared so a second trash disposes nothing again.
		for (Window w : _nonModals)
			w.dispose();
		_nonModals.clear();
		trashHisto();
		// The null check lets a document be trashed even when no logical manager was ever set.
		if (_logicalManager != null)
			_logicalManager.trash();
	}

	/** Records a non modal window showing the document, to close it with the document. */
	public void registerNonModal(Window window) {
		_nonModals.add(window);
	}

	/**
	 * @param on true if the document is to become the current one, false if it is to stop being it
	 * @return true if the document accepts
	 */
	public boolean canBeOnOff(boolean on, boolean force) {
		// The base document always accepts, whatever on and force are.
		return true;
	}

	/* ***********************
	 * Accessors
	 *************************/

	public GraphManager getGraphicManager() {
		return _graphicManager;
	}

	public DataManager getLogicalManager() {
		return _logicalManager;
	}

	public Mediator getMediator() {
		return _mediator;
	}

	public GenInfo getGenInfo() {
		return _genInfo;
	}

	public int getFlag() {
		return _flag;
	}

	public void setFlag(int flag) {
		_flag = flag;
	}

	public String getDocMode() {
		return _docMode;
	}

	public void setDocMode(String mode) {
		_docMode = mode;
	}

	public boolean isReadOnly() {
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
	}

	public boolean isModified() {
		return _modified;
	}

	/** Marks the document modified or saved; the title of the window and the list of the documents follow. */
	public void setModified(boolean modified) {
		// Returning when the flag is unchanged skips the refresh for repeated edits.
		if (_modified == modified)
			return;
		_modified = modified;
		// A document that is not the current one only stores the flag; only the current document
		// triggers a refresh.
		if (_appl == null || _appl.getDocument() != this)
			return;
		// The list of open documents is refreshed when the application has one; otherwise only the
		// frame title is updated.
		if (_appl.getCurrentDocs() != null)
			_appl.getCurrentDocs().refreshUI();
		else
			_appl.updateFrameTitle();
	}

	/* ***********************
	 * File
	 *************************/

	public File getFile() {
		return _file;
	}

	public void setFile(File file) {
		_file = file;
	}

	/**
	 * Gives the document the file of the path; where that file exists, the first free name with a
	 * number before the suffix (path1.xml, path2.xml...), so a save never takes another file.
	 */
	public void createDocumentFile(String path) {
		_file = new File(path);
		// The pattern takes a final dot and the characters after it that are neither a dot nor a
		// path separator, and the number goes before them. Each try rebuilds from the original
		// path, so with doc.xml and doc1.xml taken the result is doc2.xml, not doc12.xml; a path
		// without a suffix becomes doc1, doc2.
		for (int n = 1; _file.exists(); n++)
			_file = new File(path.replaceFirst("(\\.[^.\\\\/]*)?$", n + "$1"));
	}

	/** @return the name of the file of the document */
	public String getFileName() {
		// Before any file is set, the name is built from the application's base name and suffix,
		// so setAppl must have run.
		return _file == null ? getBaseNameDoc() + "." + getExtNameDoc() : _file.getName();
	}

	/** @return the base name of a new document */
	public String getBaseNameDoc() {
		return _appl.getBaseNameDoc();
	}

	/** @return the suffix of the files of the document */
	public String getExtNameDoc() {
		return _appl.getExtNameDoc();
	}

	/** @return the location of the DTD of the document */
	public String getDtdLocation() {
		return _appl.getDtdLocation();
	}

	/** @return the highest DTD version written for the kind of document */
	protected int getMaxDtdVersion(int flag) {
		return _appl.getMaxDtdVersion(flag);
	}

	/**
	 * Writes the document in XML: header, information, options, logicals, pages, results, footer.
	 */
	public void writeXML(IndentWriter out) throws IOException {
		// The header opens the root element and indents one level, and the footer removes that
		// indent and closes it, so the two must stay paired.
		writeHeaderXML(out);
		_genInfo.writeExternalXML(out);
		// Options get their own element, with one extra indent level inside it.
		out.write("<options>\n");
		out.addIndent(1);
		_optTools.writeExternalXML(out);
		out.addIndent(-1);
		out.write("</options>\n");
		_logicalManager.writeExternalXML(out);
		out.write("\n");
		_graphicManager.writeExternalXML(out);
		out.write("\n");
		// A document without a result bank writes no results section.
		if (_resultBank != null) {
			_resultBank.writeExternalXML(out);
			out.write("\n");
		}
		writeFooterXML(out);
		out.flush();
	}

	protected void writeHeaderXML(IndentWriter out) throws IOException {
		String header = _appl.getXMLHeader();
		// The declared encoding must match the encoding of the writer behind out.
		out.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		// The DTD is referenced as a file: URL built from the application's DTD location.
		out.write("<!DOCTYPE " + header + " SYSTEM \"file:" + getDtdLocation() + "\">\n");
		out.write("<" + header + ">\n");
		out.addIndent(1);
		writeDtdVersion(out);
	}

	protected void writeFooterXML(IndentWriter out) throws IOException {
		out.addIndent(-1);
		out.write("</" + _appl.getXMLHeader() + ">");
	}

	/** Writes the DTD version of the document and the base DTD version of the framework. */
	protected void writeDtdVersion(IndentWriter out) throws IOException {
		// Writes two versions: the highest version for this document kind (_flag) and the
		// framework's BASE_DTD_VERSION, giving base="12".
		out.write("<dtd version=\"" + getMaxDtdVersion(_flag) + "\" base=\"" + BASE_DTD_VERSION + "\"/>\n");
	}

	/**
	 * @return the handler creating the objects of a file of the doctype and versions
	 */
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
			throws SAXException {
		// The base handler uses neither doctype nor flag.
		return new XMLDocCreateHandler(this, version, baseVersion);
	}

	/**
	 * @return the handler connecting the objects created by the create handler
	 */
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion,
			String doctype, int flag) throws SAXException {
		// The connect handler works on the objects the create handler made, so create must be the
		// XMLHelperReader from createXMLDocCreateHandler; any other type fails the cast.
		return new XMLDocConnectHandler((XMLHelperReader) create, version, baseVersion);
	}

	/** @return the files the document depends on */
	public Set<File> getExternalsDependancies() {
		// The base document depends on no external file; the empty set returned is immutable.
		return Collections.emptySet();
	}

	/* ***********************
	 * Options
	 *************************/

	@Override
	public OptionsTools getOptionsTools(int type) {
		// Type 1 gives the application options and type 2 the document options; any other type
		// gives null, which callers must handle.
		switch (type) {
		case 1:
			return getApplOptions();
		case 2:
			return _optTools;
		default:
			return null;
		}
	}

	@Override
	public OptionsTools getApplOptions() {
		return _appl.getApplOptions();
	}

	@Override
	public OptionsTools getDocOptions() {
		return _optTools;
	}

	/**
	 * Applies a change of the options of the document (the options box was confirmed): the
	 * values computed from them and the use mode follow, and the views are redrawn.
	 */
	public void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt) {
		// The new options recompute their derived values before they are compared with the old
		// ones; the document is marked modified only when a value differs.
		newOpt.changeIndice();
		if (!newOpt.sameValues(oldOpt))
			setModified(true);
		// Every logical recomputes what depends on the options, then the use mode reacts, and only
		// the current document redraws all views.
		if (_logicalManager != null)
			_logicalManager.fireComputeOptionChangeAll();
		if (_appl != null) {
			_appl.getCentralisedUseMode().doAfterOptionChanged(this, oldOpt, newOpt);
			if (_appl.getDocument() == this)
				_appl.updateAllView();
		}
	}

	/** Adds the global modifications the document offers. */
	public void defineGlobalAction(BoxGlobalAction dlg) {
		dlg.addType(new GlobalActionTypeGroup());
	}

	/* ***********************
	 * Pages
	 *************************/

	public Page getCurrentPage() {
		return _graphicManager.getCurrentPage();
	}

	/**
	 * Shows another page.
	 * @return true if the page changed
	 */
	public boolean setCurrentPage(Page pg) {
		// Choosing the page already shown returns false and refreshes nothing.
		if (_graphicManager.getCurrentPage() == pg)
			return false;
		_graphicManager.setCurrentPage(pg);
		if (_appl != null && _appl.getDocument() == this) {
			// While this document is current, the application's page selector follows the new page
			// before all views are redrawn.
			_appl.getPages().setValue(pg);
			_appl.updateAllView();
		}
		return true;
	}

	/** Repaints a graph of the document, when the document is shown. */
	public void refresh(ToolGraph tg) {
		if (_appl != null && _appl.getDocument() == this && _appl.getView() != null) {
			// The graph's area is added to the view's clip before the update, so the repaint
			// covers it.
			View.addClipArea(_appl.getView(), tg);
			_appl.getView().updateView();
		}
	}

	/** @return the prefix of the names of the new pages */
	public String getPagePrefix(int mngType) {
		return ResCvt.getString("GLOBAL_PAGE");
	}

	/**
	 * @return true if the graph may be pasted on the page
	 */
	public boolean allowPagePaste(GRIFMessages msgs, ToolGraph grf, Page dest, List<ToolGlue> selectedGlues) {
		return true;
	}

	/** @return the icon of the pages of the kind */
	public Icon getIcon(int mngType, int pgType) {
		return ResIcon.getIcon("PAGE");
	}

	/* ***********************
	 * Kinds of graphs
	 *************************/

	/** Adds the kinds of graphs of the framework. */
	public static void getAvalaibleElements(Collection<Class> classes) {
		getDefaultElements(classes);
		// Groups are available but are not among the default kinds, so they are added after the
		// defaults.
		classes.add(ToolGroup.class);
	}

	/** Adds the kinds of graphs shown by default. */
	public static void getDefaultElements(Collection<Class> classes) {
		classes.add(ToolComment.class);
		classes.add(ToolDynaField.class);
		classes.add(ToolCourbe.class);
		classes.add(ToolLine.class);
	}

	/** @return the name of a kind of graphs of the framework, empty for the others */
	public static String getElementFilterName(Class eltClass) {
		if (eltClass == ToolComment.class)
			return ResCvt.getString("DLG_ARBO_FILTER_COMMENT");
		if (eltClass == ToolDynaField.class)
			return ResCvt.getString("DLG_ARBO_FILTER_DYNAFIELD");
		if (eltClass == ToolCourbe.class)
			return ResCvt.getString("DLG_ARBO_FILTER_COURBE");
		if (eltClass == ToolLine.class)
			return ResCvt.getString("DLG_ARBO_FILTER_DRAWING");
		if (eltClass == ToolGroup.class)
			return ResCvt.getString("MENU_GROUP");
		// Any class not handled here gets an empty name, never null.
		return "";
	}

	/** @return the kinds of graphs the document may hold */
	public List<Class> getAvalaibleElements() {
		List<Class> classes = new ArrayList<Class>();
		getAvalaibleElements(classes);
		return classes;
	}

	/** @return the kinds of graphs shown by default */
	public List<Class> getDefaultElements() {
		List<Class> classes = new ArrayList<Class>();
		getDefaultElements(classes);
		return classes;
	}

	public String getElementName(Class eltClass) {
		return getElementFilterName(eltClass);
	}

	/* ***********************
	 * Undo history
	 *************************/

	/**
	 * Records a command run on the document: an undoable command goes on the undo history, any
	 * other empties it. A command without effect is ignored.
	 */
	public void addCommandUndo(Command cmd) {
		// A command without effect changes neither the history nor the modified flag.
		if (cmd.noEffect())
			return;
		// A non-undoable command empties the undo history, because the commands before it could no
		// longer be undone in order; any recorded command also drops every redo.
		if (cmd.isUndoable())
			_undo.push(cmd);
		else
			_undo.clear();
		_redo.clear();
		setModified(true);
		modifEnabledCommand();
	}

	public boolean canUndo() {
		return !_undo.isEmpty();
	}

	public boolean canRedo() {
		return !_redo.isEmpty();
	}

	/** Undoes the last command. */
	public void undo() {
		if (_undo.isEmpty())
			return;
		// Undo and redo move the same command object between the two stacks, so undo then redo
		// restores both histories. Each marks the document modified, even when it returns to the
		// saved state.
		Command cmd = _undo.pop();
		cmd.undo();
		_redo.push(cmd);
		setModified(true);
		modifEnabledCommand();
	}

	/** Redoes the last command undone. */
	public void redo() {
		if (_redo.isEmpty())
			return;
		Command cmd = _redo.pop();
		cmd.redo();
		_undo.push(cmd);
		setModified(true);
		modifEnabledCommand();
	}

	/** Empties the undo history. */
	public void trashHisto() {
		_undo.clear();
		_redo.clear();
		modifEnabledCommand();
	}

	/** Refreshes the actions of the application after a change of the document. */
	public void modifEnabledCommand() {
		// Only the current document's actions are on screen, so other documents skip the refresh.
		if (_appl != null && _appl.getDocument() == this)
			_appl.updateActions();
	}

	/* ***********************
	 * Demo limits
	 *************************/

	/**
	 * @return true if the size of the document is allowed by the demo version; a document without
	 *         limits always is
	 */
	public boolean isSizeUnderDemoLimit(GRIFMessages msgs, boolean strictlyUnder) {
		// The base document sets no limit.
		return true;
	}

	/**
	 * Checks the number of logicals of each type against its limit.
	 * @param limits the limit of each type
	 * @param logTypes the logical types
	 * @param strictlyUnder true if the limit itself is refused
	 * @return true if every type is under its limit
	 */
	public boolean isSizeUnderDemoLimit(GRIFMessages msgs, int[] limits, int[] logTypes, boolean strictlyUnder) {
		boolean under = true;
		// limits and logTypes are read in step, so limits must be at least as long as logTypes.
		// Every type is checked even after a failure, so all errors are reported.
		for (int i = 0; i < logTypes.length; i++) {
			int count = _logicalManager.size(logTypes[i]);
			// With a limit of 10, 11 logicals always fail, and exactly 10 fail only when
			// strictlyUnder is true.
			if (count > limits[i] || (strictlyUnder && count == limits[i])) {
				msgs.addError(ResCvt.msgFormat("DLG_MSG_DEMO_LIMIT", _logicalManager.getTypeName(logTypes[i]), limits[i]));
				under = false;
			}
		}
		return under;
	}

	/**
	 * @return true if the document may not be computed: the demo version refuses a document over
	 *         its limits
	 */
	public boolean isComputationForbiden(GRIFMessages msgs) {
		// Only the demo version can forbid computation, and there the limit itself is allowed.
		// With the base size check, which accepts every size, nothing is forbidden.
		return CvtHasp.getVersion() == CvtHasp.GRIFVersion.DEMO && !isSizeUnderDemoLimit(msgs, false);
	}

	/**
	 * Checks the model of the document with the options.
	 * @param withGraphs true to check the graphs too
	 * @return true if nothing is wrong
	 */
	public boolean verify(boolean withGraphs, OptionsToolsInterface opts, GRIFMessages msgs) {
		// The logical manager is always checked. The &= then checks every graph of every page, so
		// each graph's messages are collected even after a failure.
		boolean ok = _logicalManager.isCorrect(msgs, opts);
		if (withGraphs)
			for (Page page : _graphicManager.getPages())
				for (ToolGraph tg : page)
					ok &= tg.isCorrect(msgs, opts);
		return ok;
	}

	/** @return the statistics of the document: the count of each type of logicals */
	public String getStatistics() {
		StringBuilder sb = new StringBuilder();
		// Types without logicals add nothing, so an empty model gives an empty string.
		for (int type : _logicalManager.getTypesLogical())
			sb.append(getStatistics(type));
		return sb.toString();
	}

	/** @return the text of the statistics of a logical type: " - count name" */
	protected String getStatistics(int logicalType) {
		int count = _logicalManager.size(logicalType);
		if (count == 0)
			return "";
		// For example, 3 logicals of a type named Var give " - 3 Var" followed by a newline.
		return " - " + count + " " + _logicalManager.getTypeName(logicalType) + "\n";
	}
}
