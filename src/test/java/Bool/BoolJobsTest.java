/*
 * Drives the Bool module end to end through its Swing interface. One application is started once
 * for the class. Each test makes its own document, either new or imported from DAG text, and works
 * through actions, tables, popups and file choosers. It then checks the logicals, the exported DAG
 * text or the computed results. Helpers run model and UI calls through onEdt, on the event thread.
 * Actions that open a modal box or a file chooser are started with actLater or invokeLater, so the
 * test thread stays free to answer them. closeDialogs clears boxes left open so the next wait sees
 * only new ones.
 */
package Bool;

import static Cvt.UiKit.chooseFile;
import static Cvt.UiKit.closeDialogs;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.shown;
import static Cvt.UiKit.waitFor;
import static TalveVel.ModuleSession.act;
import static TalveVel.ModuleSession.actLater;
import static TalveVel.ModuleSession.draw;
import static TalveVel.ModuleSession.edit;
import static TalveVel.ModuleSession.table;
import static Tree.BoolModuleKit.count;
import static Tree.BoolModuleKit.first;
import static Tree.BoolModuleKit.graphs;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Cmd.CmdExportDag;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.BoolBoxComputationResults;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.BoolDocument;
import Bool.Doc.BoolMultiDoc;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Res.ResAralia;
import Bool.SRS.SRSCmdCreateLog;
import Bool.Tables.BoolPanelEditCst;
import Bool.Tables.PanelEditCCF;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeWithCase;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.CmdImportDatasXML;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;
import Cvt.Script.ScriptParser;
import Cvt.TableLog.PanelEditLog;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import TalveVel.BAppl;

import Tree.BoolModuleKit;
import Tree.Doc.ToolEvent;
import Tree.Import.TImportFileWithAlbizia;

import Util.Logging.GRIFMessages;

import com.lowagie.text.pdf.PdfReader;
import com.total.albizia.api.AlbiStore;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Bool module (a document of several kinds of boolean models), behind its licence
 * check: its pages and tools, its tables, its files, its computations and exports, its actions.
 */
@Timeout(120)
class BoolJobsTest {

	/**
	 * Shared by every test, so each test works on the document it creates instead of assuming an
	 * empty application.
	 */
	private static BoolMultiAppl __appl;

	/**
	 * JUnit gives each test its own empty directory here for the files it writes and reads back.
	 */
	@TempDir
	File _dir;

	@BeforeAll
	static void start() throws Exception {
		__appl = new BoolMultiAppl();
		BoolModuleKit.start(__appl, "Bool");
	}

	// ~ Helpers --------------------------------------------------------------------------------

	private static Document newDoc() throws Exception {
		return onEdt(() -> __appl.selectedNew());
	}

	/** A model read from its DAG by the import of the module, in a new document. */
	private static Document importDag(String dag, File dir) throws Exception {
		// Always the same file name, so a second import in the same test overwrites the first
		// model; this is fine because the import reads it at once.
		File file = new File(dir, "model.dag");
		Files.write(file.toPath(), dag.getBytes());
		Document doc = newDoc();
		onEdt(() -> {
			// The model goes onto the current page of the new document; a fresh GRIFMessages
			// collects any import messages.
			new TImportFileWithAlbizia(__appl, AlbiStore.Format.ARALIA).importInDoc(file, doc, doc.getCurrentPage(), new GRIFMessages());
			return null;
		});
		return doc;
	}

	/** Presses the first button of the tool bar of the table: its Add. */
	private static void add(PanelEditLog table) throws Exception {
		onEdt(() -> {
			// Only buttons whose parent is a JToolBar count, and the first of them is taken as
			// Add; get throws when the table shows none.
			find(table, AbstractButton.class).stream().filter(b -> b.getParent() instanceof JToolBar).findFirst().get().doClick();
			return null;
		});
	}

	private static String dag(Document doc) throws Exception {
		// The document is printed by the DAG export, which tests search for the statements they
		// expect.
		return onEdt(() -> CmdExportDag.printDag(doc, null, false, new GRIFMessages()));
	}

	private static void selectEvents(Document doc) throws Exception {
		onEdt(() -> {
			// The selection is cleared first so that only the document's event graphs end up
			// selected.
			doc.getGraphicManager().clearAllSelection();
			for (ToolGraph tg : graphs(doc, ToolEvent.class))
				doc.getGraphicManager().setSelected(tg, true);
			return null;
		});
	}

	/** Computes the document with the boolean engine and waits for its results box. */
	private static BoolBoxComputationResults compute() throws Exception {
		// Earlier boxes are closed so that shown waits for the box of this computation; actLater
		// keeps the test thread free while the action runs.
		closeDialogs();
		actLater("albizia");
		return shown(BoolBoxComputationResults.class);
	}

	/** @return the last value computed for the node (column 1), or its mean (2) */
	private static double last(Document doc, BDDComputeTypes type, String node, int column) throws Exception {
		// The cast assumes the default case is the boolean engine's; the first result whose target
		// name matches wins, and a missing node fails the test.
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis();
		for (BDDCAResult<CAPoint> res : ca.getCAResults(type))
			if (res.getTarget().getTargetName().equals(node))
				return ((Number) res.getLast().getValue(column)).doubleValue();
		throw new AssertionError("no result of " + node);
	}

	/** @return the texts of the sub-menus of the popup of the graphs */
	private static List<String> subMenus(List<ToolGraph> graphs) throws Exception {
		return onEdt(() -> {
			List<String> texts = new ArrayList<>();
			for (Component c : __appl.getContextualActionsManager().getPopupMenu(graphs, null).getComponents())
				if (c instanceof JMenu)
					texts.add(((JMenu) c).getText() + ((JMenu) c).getItemCount());
			return texts;
		});
	}

	/** @return the text and the item count of a sub-menu of the boolean models */
	private static String subMenu(String id) throws Exception {
		return onEdt(() -> {
			JMenuItem m = __appl.getContextualActionsManager().createMenuItem(id);
			// The cast fails with ClassCastException if the id gives a plain item rather than a
			// menu.
			return m.getText() + ((JMenu) m).getItemCount();
		});
	}

	/** @return the last mean of a variable observed in the document's case of the simulation, null before it is computed */
	private static MocaCAPointTime simulated(Document doc, String var) {
		// Returns null both before any result exists and while reading fails, so waitFor can poll
		// it until the simulation stores its first point.
		CaseAnalysis ca = doc.getResultBank().getCaseAnalysis("moca");
		try {
			CAResult<?> res = ca.getCAResult(100, MocaComputeType.STAT_TYPE3, ca.getTarget(doc.getLogicalManager().getComputeHelper(), 100, var));
			return res == null || res.isEmpty() ? null : (MocaCAPointTime) res.getLast();
		} catch (WrongResultsComputationException e) {
			return null;
		}
	}

	/** Clicks the item of that index in the sub-menu of that title of the popup of the graphs. */
	private static void clickInPopup(List<ToolGraph> graphs, String titleKey, int item) throws Exception {
		onEdt(() -> {
			// The menu is matched by its localised title, and the click happens inside the same
			// event-thread call; a missing title fails the test.
			for (Component c : __appl.getContextualActionsManager().getPopupMenu(graphs, null).getComponents())
				if (c instanceof JMenu && ((JMenu) c).getText().equals(ResAralia.getString(titleKey))) {
					((JMenu) c).getItem(item).doClick();
					return null;
				}
			throw new AssertionError("no menu " + titleKey);
		});
	}

	// ~ Jobs -----------------------------------------------------------------------------------

	@Test
	void opensOnANewMultiModelDocument() throws Exception {
		// The document the application opened at start, checked before any test changes it.
		Document doc = BoolModuleKit.firstDocument();
		assertInstanceOf(BoolMultiDoc.class, doc);
		assertEquals("FaultTree 1", doc.getCurrentPage().getName());
		// the default risk matrix and its acceptability levels
		assertEquals(1, count(doc, 57));
		assertEquals(3, count(doc, 58));
		assertFalse(doc.isModified());
		// the toolbar's automatic computation leaves one "Compute" to the menu
		long compute = onEdt(() -> Arrays.stream(__appl.getFrame().getJMenuBar().getSubElements()).map(m -> (JMenu) m)
			.filter(m -> m.getText().equals("Data and computation")).flatMap(m -> Arrays.stream(m.getMenuComponents()))
			.filter(c -> c.isVisible() && c instanceof AbstractButton && "Compute".equals(((AbstractButton) c).getText())).count());
		assertEquals(1, compute);
	}

	@Test
	void createsAndEditsEachKindOfModel() throws Exception {
		Document doc = newDoc();
		// Equal start and end points place a graph; the link is dragged from near the second graph
		// to near the first, which the source and destination checks below rely on.
		draw("Gate", 200, 60, 200, 60);
		draw("Event", 120, 220, 120, 220);
		draw("OneLink", 125, 225, 205, 70);
		LogLink link = (LogLink) first(doc, 12);
		assertEquals(first(doc, 10), link.getSrc());
		assertEquals(first(doc, 11), link.getDest());
		// Each row holds the action, the page type expected, the node tool, the link tool, and the
		// types expected twice and once.
		Object[][] kinds = { { "newBloc", 3, "Bloc", "Link", 20, 22 }, { "newTorsalio", 4, "Node", "Link", 30, 31 },
			{ "newRisk", 12, "State", "OneLink", 304, 302 } };
		for (Object[] kind : kinds) {
			act((String) kind[0]);
			assertEquals(kind[1], doc.getCurrentPage().getMngType());
			// The creation mode follows the page type, such as "create3" after newBloc.
			assertEquals("create" + kind[1], __appl.getCurrentMode().getID());
			draw((String) kind[2], 100, 100, 100, 100);
			draw((String) kind[2], 300, 100, 300, 100);
			draw((String) kind[3], 105, 105, 305, 105);
			// Two nodes at x 100 and 300 and one link dragged between them.
			assertEquals(2, count(doc, (Integer) kind[4]), (String) kind[0]);
			assertEquals(1, count(doc, (Integer) kind[5]), (String) kind[0]);
		}
		// the contextual menu of a state is the one of the risk studies
		assertTrue(subMenus(Arrays.asList(doc.getMediator().getGraph(first(doc, 304)))).contains(subMenu("ccf")));
		act("newSSIL");
		assertEquals(2, doc.getCurrentPage().getMngType());
		assertTrue(doc.getCurrentPage().stream().anyMatch(tg -> tg instanceof ToolSIF));
		act("newETree");
		assertEquals(10, doc.getCurrentPage().getMngType());
		assertEquals(1, count(doc, 40));
		// Counted before undo, so the check shows that undoing the last action removed exactly one
		// page.
		int pages = doc.getGraphicManager().getNbrPage();
		onEdt(() -> {
			doc.undo();
			return null;
		});
		assertEquals(pages - 1, doc.getGraphicManager().getNbrPage());
	}

	@Test
	void editsItsDataInTheirTables() throws Exception {
		Document doc = importDag("top := (a | b);\na ~ exp(1e-4);\nb ~ exp(2e-4);\n", _dir);
		PanelEditLog csts = table("DLG_EDIT_CST");
		// Add makes row 0, which then becomes the constant k = 0.5 that a's new law refers to.
		add(csts);
		edit(csts, 0, "Name", "k");
		edit(csts, 0, "Value", "0.5");
		PanelEditLog laws = table(ApplAralia.PanelInfoLaws);
		edit(laws, 0, "Law type", "Constant probability (cst)");
		// The law of a becomes a constant probability given by an expression, printed in the DAG
		// as "a ~ cst(k * 0.2);".
		edit(laws, 0, "Q", "k * 0.2");
		// Row 1 is b, whose behaviour set to TRUE makes the DAG print "b := 1;".
		edit(table(ApplAralia.PANEL_INFO_DEGRADED_OPERATION), 1, "Behaviour", "TRUE");
		selectEvents(doc);
		act("attach-new-ccf");
		// The CCF built from the two selected events gets its factors typed into its table; the
		// DAG must then show them as "2: 0.1".
		edit(table(ApplAralia.PanelInfoCCF), 0, ResAralia.getString("DLG_CCF_FACTORS"), "{2!-!0.1}");
		PanelEditLog comps = table(ApplAralia.PanelInfoSysComps);
		add(comps);
		edit(comps, 0, "Name", "Pump");
		edit(table("MENU_MATRIX_MODEL"), 0, "Name", "HEALTH");
		edit(table("MENU_ACCEPTABILITIES_LEVEL"), 1, "Objective", "true");
		String dag = dag(doc);
		assertTrue(dag.contains("a ~ cst(k * 0.2);") && dag.contains("k = 0.5;") && dag.contains("b := 1;"), dag);
		assertTrue(dag.contains("ccf CCF1 (max; ") && dag.contains("; 2: 0.1);"), dag);
		assertEquals("Pump", first(doc, 52).getProperty("Name"));
		assertEquals("HEALTH", first(doc, 57).getProperty("Name"));
		Iterator<? extends Logical> levels = doc.getLogicalManager().iterator(58);
		// The first level is skipped; the second must hold the flag set in row 1, stored under the
		// key "Objectif" even though the column reads "Objective".
		levels.next();
		assertTrue(levels.next().isBoolProperty("Objectif"));
	}

	@Test
	void savesAndReopensEqual() throws Exception {
		newDoc();
		add(table("DLG_EDIT_CST"));
		draw("Gate", 200, 60, 200, 60);
		draw("Event", 120, 220, 120, 220);
		draw("OneLink", 125, 225, 205, 70);
		act("newTorsalio");
		draw("Node", 100, 100, 100, 100);
		draw("Node", 300, 100, 300, 100);
		draw("Link", 105, 105, 305, 105);
		act("newETree");
		// Four pages in all: the new document's first page plus the torsalio, event tree and SSIL
		// pages.
		act("newSSIL");
		BoolModuleKit.assertSavedAndReopenedEqual(__appl.getDocument(), _dir);
		assertEquals(4, __appl.getDocument().getGraphicManager().getNbrPage());
	}

	/** Specifications imported from a file, whose IDs the document already uses, each get an ID of their own. */
	@Test
	void importedDataTakeFreeIds() throws Exception {
		Document doc = newDoc();
		onEdt(() -> {
			// Two specifications are created, and the document is saved with them; importing that
			// same file adds two more whose IDs clash with them.
			new SRSCmdCreateLog(doc, "S").firstdo();
			new SRSCmdCreateLog(doc, "S").firstdo();
			return null;
		});
		File file = new File(_dir, "srs." + doc.getExtNameDoc());
		assertTrue(onEdt(() -> __appl.saveDocument(doc, file)));
		// Started later because the import opens a modal file chooser, which chooseFile then
		// answers from this thread.
		SwingUtilities.invokeLater(() -> new CmdImportDatasXML(doc, new int[] { 55 }).firstdo());
		chooseFile(file);
		waitFor(() -> count(doc, 55) == 4);
		Set<Long> ids = new HashSet<>();
		for (Object srs : doc.getLogicalManager().logicals(55))
			ids.add(((Logical) srs).getLongProperty("ID").longValue());
		// Four distinct IDs show that both imported specifications got new ones.
		assertEquals(4, ids.size(), ids.toString());
	}

	/** AND and OR of two events, known by hand; the results box, its chart and its export. */
	@Test
	void computesAndShowsItsResults() throws Exception {
		Document and = importDag("top := (a & b);\na ~ cst(0.1);\nb ~ cst(0.2);\n", _dir);
		BoolBoxComputationResults box = compute();
		// Independent events under AND: 0.1 × 0.2 = 0.02.
		assertEquals(0.1 * 0.2, last(and, BDDComputeTypes.PR, "top", 1), 1e-12);
		// the result scripts find the default case of the engine
		assertEquals(and.getResultBank().getDefaultCaseAnalysis(),
			ScriptParser.parseCaseOnly("$result.bank(/default-Albizia).target(/nodes/top/default).value.last", and.getResultBank()));
		assertFalse(find(box, JTable.class).isEmpty());
		assertFalse(find(box, ChartPanel.class).isEmpty());
		File xlsx = new File(_dir, "results.xlsx");
		onEdt(() -> {
			for (AbstractButton b : find(box, AbstractButton.class))
				if (ResAralia.getString("DLG_RESULT_EXPORT_ALL").equals(b.getText()))
					SwingUtilities.invokeLater(b::doClick);
			return null;
		});
		chooseFile(xlsx);
		waitFor(() -> xlsx.length() > 0);
		// Reuses model.dag in the same directory, overwriting the AND model.
		Document or = importDag("top := (a | b);\na ~ cst(0.1);\nb ~ cst(0.2);\n", _dir);
		compute();
		// Under OR the top fails unless both work: 1 - 0.9 × 0.8 = 0.28.
		assertEquals(1 - 0.9 * 0.8, last(or, BDDComputeTypes.PR, "top", 1), 1e-12);
		closeDialogs();
	}

	@Test
	void ratesTheConsequencesInTheRiskMatrix() throws Exception {
		Document doc = newDoc();
		act("newETree");
		act("createCsqFromSeq");
		LogConsequence csq = (LogConsequence) first(doc, 44);
		LogMatrixModel matrix = (LogMatrixModel) first(doc, 57);
		onEdt(() -> {
			// The consequence is rated Serious for the default matrix before computing, so the
			// risk matrix case has an acceptability for it.
			new CmdLogChgDataProperty(doc, csq, LogConsequence.getRiskPropKey(matrix), "Serious").firstdo();
			doc.getDocOptions().setProperty(AraliaOptions.KEY, "Probaw", true);
			return null;
		});
		BoolBoxComputationResults box = compute();
		CaseAnalysisRiskMatrix ca = (CaseAnalysisRiskMatrix) doc.getResultBank().getDefaultCaseAnalysis();
		assertNotNull(ca.getAcceptability(matrix, csq, ""));
		// The results box must carry the risk tab, found by its localised title.
		assertTrue(onEdt(() -> find(box, JTabbedPane.class).stream().anyMatch(t -> t.indexOfTab(ResAralia.getString("RESULT_RISK")) >= 0)));
		closeDialogs();
	}

	/** The DAG, and the Open-PSA and expanded DAG exports read back by the import of the module. */
	@Test
	void exportsTheDagAndItsOtherFormats() throws Exception {
		importDag("top := (a | b);\na ~ cst(0.1);\nb ~ cst(0.2);\n", _dir);
		// Each row holds the export action, the format the module's import reads it back with, and
		// the file extension.
		Object[][] formats = { { "dagExport", AlbiStore.Format.ARALIA, "dag" }, { "exportOpenPSA", AlbiStore.Format.OPENPSA, "xml" },
			{ "exportExpandedDag", AlbiStore.Format.ARALIA, "dag" } };
		for (Object[] format : formats) {
			File file = new File(_dir, format[0] + "." + format[2]);
			actLater((String) format[0]);
			chooseFile(file);
			waitFor(() -> file.length() > 0);
			Document back = newDoc();
			onEdt(() -> {
				new TImportFileWithAlbizia(__appl, (AlbiStore.Format) format[1]).importInDoc(file, back, back.getCurrentPage(), new GRIFMessages());
				return null;
			});
			String read = dag(back);
			// Each format must bring back the top's OR and b's law once reread.
			assertTrue(read.contains("top := (a | b);") && read.contains("b ~ cst(0.2);"), read);
		}
	}

	/** The boxes and the tables of the data and computation menus show; the automatic computation runs. */
	@Test
	void dataAndComputationActionsShowTheirBoxesAndTables() throws Exception {
		importDag("top := (a | b);\na ~ exp(1e-4);\nb ~ exp(2e-4);\n", _dir);
		for (String key : new String[] { "bddConfig", "bddConfigAdv", "bddConfigAndAlbizia", "lambdaCCFMethod", "configAndMoca", "batch",
			"markovPreproc", "markovPreprocForced" }) {
			// Each action must open a modal box; it is started later so this thread can see the
			// box and close it before the next one.
			actLater(key);
			assertTrue(shown(Dialog.class).isModal(), key);
			closeDialogs();
		}
		Object[][] tables = { { "ccfs", PanelEditCCF.class }, { "csts", BoolPanelEditCst.class }, { "laws", PanelEditLaw.class },
			{ "degradedOperation", PanelEditDegradedOperation.class } };
		for (Object[] t : tables) {
			act((String) t[0]);
			// Shown means some showing window holds a showing panel of exactly that class, not a
			// subclass.
			assertTrue(onEdt(() -> Arrays.stream(Window.getWindows())
				.anyMatch(w -> w.isShowing() && find(w, PanelEditLog.class).stream().anyMatch(p -> p.isShowing() && p.getClass() == t[1]))), (String) t[0]);
		}
		// The cache is invalidated first so the automatic computation really runs and shows its
		// box.
		act("invalidateComputationCash");
		actLater("autoAlbizia");
		shown(BoolBoxComputationResults.class);
		assertTrue(last(__appl.getDocument(), BDDComputeTypes.UFI, "top", 1) > 0);
		closeDialogs();
	}

	/** The CCF, component and initiator actions work on the events selected. */
	@Test
	void selectionActionsAttachAndMarkTheEvents() throws Exception {
		Document doc = importDag("top := (a | b);\na ~ exp(1e-4);\nb ~ exp(2e-4);\n", _dir);
		selectEvents(doc);
		act("attach-new-ccf");
		Logical ccf = first(doc, 51);
		// Both selected events are attached to the new CCF, and detach removes them again.
		assertEquals(2, ((FormatLogicals) ccf.getProperty("Logicals")).getLogicals().size());
		act("detach-ccf");
		assertEquals(0, ((FormatLogicals) ccf.getProperty("Logicals")).getLogicals().size());
		actLater("attach-new-comp");
		// The component action asks for a name in a modal box, so it is started later and its
		// field and OK button are worked on the event thread.
		Dialog ask = shown(Dialog.class);
		onEdt(() -> {
			find(ask, JTextField.class).get(0).setText("Pump");
			find(ask, AbstractButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
			return null;
		});
		// Polled because the OK click is handled after this thread moves on.
		waitFor(() -> count(doc, 52) == 1 && ((FormatLogicals) first(doc, 52).getProperty("Logicals")).getLogicals().size() == 2);
		Logical comp = first(doc, 52);
		assertEquals("Pump", comp.getProperty("Name"));
		act("detach-comp");
		assertEquals(0, ((FormatLogicals) comp.getProperty("Logicals")).getLogicals().size());
		for (String key : new String[] { "attach-ccf", "attach-comp" }) {
			actLater(key);
			assertTrue(shown(Dialog.class).isModal(), key);
			closeDialogs();
		}
		act("initiator-set");
		// The flag is checked after set and then after unset on the same logical.
		assertTrue(first(doc, 10).isBoolProperty("Initiator"));
		act("initiator-unset");
		assertFalse(first(doc, 10).isBoolProperty("Initiator"));
	}

	/** The contextual actions of the boolean models, from the popups: curves, laws, observations. */
	@Test
	void contextualActionsWorkOnTheirGraphs() throws Exception {
		Document doc = importDag("top := (a | b);\na ~ exp(1e-4);\nb ~ exp(2e-4);\n", _dir);
		List<ToolGraph> nodes = graphs(doc, ToolNode.class);
		// the menu of the nodes of a fault tree holds the sub-menus of the boolean models
		List<String> items = subMenus(nodes);
		for (String menu : new String[] { "ccf", "comp", "initiator", "curves-from-nodes", "rmkDimMenu", "fontForTreeNode" })
			assertTrue(items.contains(subMenu(menu)), menu);
		int graphs = doc.getCurrentPage().size();
		clickInPopup(nodes, "MENU_CURVES_FROM_NODES", 0);
		// The curve action adds one graph, which takes index graphs on the page and is read as the
		// chart below.
		assertEquals(graphs + 1, doc.getCurrentPage().size());
		compute();
		CourbeControleur chart = (CourbeControleur) doc.getMediator().getLogical(doc.getCurrentPage().get(graphs));
		// After computing, the chart's first curve has points.
		assertFalse(((CourbeWithCase) chart.getDatas().get(0)).getPoints().isEmpty());
		closeDialogs();
		Object preproc = __appl.getContextualActionsManager().getAction(BoolContextualActionsManager.ACTION_LAW_PREPROC);
		// The preprocessing item is found by its action rather than its text and clicked later
		// because it opens a modal box.
		SwingUtilities.invokeLater(() -> Arrays.stream(__appl.getContextualActionsManager().getPopupMenu(nodes, null).getComponents())
			.filter(c -> c instanceof JMenuItem && ((JMenuItem) c).getAction() == preproc).map(c -> (JMenuItem) c).findFirst().get().doClick());
		assertTrue(shown(Dialog.class).isModal());
		closeDialogs();
		// a bloc of a block diagram is observed from its menu
		act("newBloc");
		draw("Bloc", 100, 100, 100, 100);
		clickInPopup(Arrays.asList(doc.getMediator().getGraph(first(doc, 20))), "MENU_OBSERVED", 0);
		assertTrue(first(doc, 20).isBoolProperty("Observed"));
	}

	/**
	 * A block diagram page, its source and target set in the blocks table: between them two blocks
	 * in series of 0.1 and 0.2.
	 */
	@Test
	void computesABlockDiagramPage() throws Exception {
		Document doc = newDoc();
		act("newBloc");
		// x runs 100, 250, 400, 550: four blocks, each after the first linked from just right of
		// the block before, such as 105 to 255.
		for (int x = 100; x <= 550; x += 150) {
			draw("Bloc", x, 100, x, 100);
			if (x > 100)
				draw("Link", x - 145, 105, x + 5, 105);
		}
		act("blocs");
		PanelEditLog blocs = table(BAppl.PanelInfoBlocs);
		for (int row = 1; row < 3; row++) {
			edit(blocs, row, "Law type", "Constant probability (cst)");
			// Rows 1 and 2 get Q = 0.1 and 0.2; the outer blocks keep their own laws.
			edit(blocs, row, "Q", String.valueOf(0.1 * row));
		}
		edit(blocs, 0, "Source", true);
		edit(blocs, 3, "Target", true);
		compute();
		// In series the path breaks if either middle block fails: 1 - 0.9 × 0.8 = 0.28 at the
		// target block.
		assertEquals(0.28, last(doc, BDDComputeTypes.PR, "B4", 1), 1e-12);
		closeDialogs();
	}

	/**
	 * A SIF page: "Compute the SIF" gives the PFDavg of the new SIF (its 1oo1 sensor and actuator
	 * 2.19e-3 each, its solver 1e-4) and its SIL, which its PDF report shows.
	 */
	@Test
	void computesTheSifOfItsPage() throws Exception {
		Document doc = newDoc();
		act("newSSIL");
		SSIF sif = ((BoolDocument) doc).getCurrentSif();
		act("computeSIF");
		// The computation runs off this thread, so the test waits for the SIF to turn valid before
		// reading its results.
		waitFor(() -> sif.getBoolProperty("isValid"));
		assertEquals(4.47e-3, sif.getFloatProperty("acquiredPFD"), 1e-5);
		// A PFDavg between 1e-3 and 1e-2 falls in SIL 2 for low-demand functions.
		assertEquals(2, sif.getAchievedSIL());
		File pdf = new File(_dir, "sif.pdf");
		actLater("exportPDFEn_SIL");
		chooseFile(pdf);
		waitFor(() -> pdf.length() > 0);
		PdfReader reader = new PdfReader(pdf.getAbsolutePath());
		StringBuilder text = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text.append(new String(reader.getPageContent(p), "ISO-8859-1"));
		assertTrue(text.toString().contains("(4.47E-3)Tj"));
	}

	/** Monte Carlo of the model by the simulation engine, in the document's case of that engine. */
	@Test
	void simulatesTheBooleanModel() throws Exception {
		Document doc = importDag("top := (a | b);\na ~ exp(1e-3);\nb ~ exp(2e-3);\n", _dir);
		onEdt(() -> {
			// 4000 histories and a single observation time of 500 h.
			doc.getDocOptions().setProperty("Moca", "NbrHistory", 4000L);
			doc.getDocOptions().setProperty("Moca", "ComputeTimes", "500");
			return null;
		});
		act("moca");
		MocaCAPointTime[] found = new MocaCAPointTime[1];
		// A one-element array carries the value out of the lambda, whose captured variables must
		// be effectively final.
		waitFor(() -> (found[0] = simulated(doc, "'UnAvail.top'")) != null);
		MocaCAPointTime top = found[0];
		// both events fail once: the top fails by 500 h with the probability 1 - exp(-1.5)
		assertEquals(500, top.getTimeInDouble());
		// The failure rates add to 3e-3 per hour, so 3e-3 × 500 = 1.5; the tolerance is four
		// standard errors, SD / √n.
		assertEquals(1 - Math.exp(-1.5), top.getValue(), 4 * top.getSD() / Math.sqrt(top.getNb()));
		closeDialogs();
	}

	@Test
	void startsAsUsersStartIt() throws Exception {
		BoolModuleKit.assertStartsAsUsersStartIt("Bool.BoolMultiAppl", "Bool", _dir);
	}

	// ~ Rules ----------------------------------------------------------------------------------

	/** With the option Discont, the mean follows the tests of a periodically tested event. */
	@Test
	void meansFollowTheTestsOfTheTestedEvents() throws Exception {
		// The top depends only on a, since b never fails.
		Document doc = importDag("top := (a | b);\na ~ tpc(5e-7, 0, Infinity, 8760, 8760, 0, 0, 1, 1, 0, 0);\nb ~ cst(0);\n", _dir);
		onEdt(() -> {
			// 262800 hours is 30 × 8760, thirty yearly test intervals.
			doc.getDocOptions().setProperty(AraliaOptions.KEY, "Times", "auto 262800");
			doc.getDocOptions().setProperty(AraliaOptions.KEY, "Discont", true);
			return null;
		});
		compute();
		// the mean unavailability of lambda * s over 30 tests of a year: lambda * T / 2 (1 - lambda * T / 3)
		double lt = 5e-7 * 8760;
		// λT = 5e-7 × 8760 = 4.38e-3, so the expected mean is about 2.19e-3 × (1 - 1.46e-3);
		// column 2 reads the mean, not the last value.
		assertEquals(lt / 2 * (1 - lt / 3), last(doc, BDDComputeTypes.PR, "top", 2), 1e-6);
		closeDialogs();
	}

	/** The times of the computations: "auto T" or a list, in the unit of the option, in hours. */
	@Test
	void timesAreReadInTheirUnit() throws Exception {
		OptionsTools opts = new OptionsTools();
		opts.setProperty(AraliaOptions.KEY, "TimesUnit", "YEAR");
		opts.setProperty(AraliaOptions.KEY, "Times", "auto 2");
		// With a year unit, "auto 2" gives AUTO_STEPS + 1 times ending at 2 × 8760 = 17520 h.
		double[] times = AraliaOptions.getTimes(opts);
		assertEquals(AraliaOptions.AUTO_STEPS + 1, times.length);
		assertEquals(2 * 8760, times[times.length - 1], 1e-6);
		opts.setProperty(AraliaOptions.KEY, "TimesUnit", "HOUR");
		opts.setProperty(AraliaOptions.KEY, "Times", "20 10");
		// A list is sorted, so "20 10" gives 10 and 20.
		assertArrayEquals(new double[] { 10, 20 }, AraliaOptions.getTimes(opts));
		opts.setProperty(AraliaOptions.KEY, "Times", "ten");
		// A word in the list fails as a NumberFormatException.
		assertThrows(NumberFormatException.class, () -> AraliaOptions.getTimes(opts));
		// the options box shows the unit held, and confirmed without a change keeps it
		Document doc = newDoc();
		OptionItem unit = __appl.getOptionManager().getOptionItem(AraliaOptions.KEY, "TimesUnit");
		// The item reads and writes the options through the application, so it works on the
		// current document, the one just made.
		unit.setOptionProvider(__appl);
		assertFalse(onEdt(() -> {
			unit.createPanel();
			unit.initValue();
			// saveProperty returns false here because the value shown equals the one held, so
			// nothing is changed.
			return unit.saveProperty();
		}));
		assertEquals("HOUR", doc.getDocOptions().getProperty(AraliaOptions.KEY, "TimesUnit"));
	}
}
