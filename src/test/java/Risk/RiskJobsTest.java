/*
 * Drives the risk module through its GUI in JUnit tests. One application is started once in
 * start(), and each test then opens a new document (through drawGraph, omegaDoc or the HAZOP
 * import), draws with the tool palette, edits through the data tables, and checks the model, the
 * computed results or the files written to _dir. Work that touches Swing runs on the event thread
 * through onEdt. Actions that open a box go through actLater, so the test thread stays free to
 * answer it, choose a file, or wait with shown and waitFor. Computations are started with
 * "albizia" and read back through last() from the default case analysis of the result bank. All
 * tests share the one application, so boxes are closed with closeDialogs once a job is done.
 */
package Risk;

import static Cvt.UiKit.answer;
import static Cvt.UiKit.chooseFile;
import static Cvt.UiKit.closeDialogs;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.press;
import static Cvt.UiKit.shown;
import static Cvt.UiKit.waitFor;
import static TalveVel.ModuleSession.act;
import static TalveVel.ModuleSession.actLater;
import static TalveVel.ModuleSession.addRow;
import static TalveVel.ModuleSession.draw;
import static TalveVel.ModuleSession.edit;
import static TalveVel.ModuleSession.popup;
import static TalveVel.ModuleSession.select;
import static TalveVel.ModuleSession.table;
import static Tree.BoolModuleKit.actOn;
import static Tree.BoolModuleKit.count;
import static Tree.BoolModuleKit.first;
import static Tree.BoolModuleKit.graphs;
import static Tree.BoolModuleKit.named;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.ApplAralia;
import Bool.Cmd.CmdExportDag;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Computation.Case.Point.CAPoint;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;
import Cvt.View;

import ETree.Box.Result.EBoxComputationResults;
import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;
import ETree.Res.ResETree;

import Risk.Doc.DDoc;
import Risk.Doc.DLogState;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;

import Tree.BoolModuleKit;

import Util.Logging.GRIFMessages;
import Util.Swing.JComboBoxForEnum;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the risk module behind its licence check: the barrier graphs drawn with its tools,
 * their barriers inserted by its menus, edited in its tables, laid out, saved, computed through
 * the boolean engine, reported in PDF, and read from a HAZOP sheet.
 */
@Timeout(120)
class RiskJobsTest {

	/**
	 * The one application every test works in; __appl.getDocument() is whichever document it holds
	 * last, so tests read their document from it after a save and reopen or an import.
	 */
	private static DAppl __appl;

	/**
	 * A fresh folder for each test, holding saved files, PDFs and the HAZOP sheet.
	 */
	@TempDir
	File _dir;

	@BeforeAll
	static void start() throws Exception {
		__appl = new DAppl();
		// Runs once for the class, before any test; draw, act and table all work in the session
		// this starts.
		BoolModuleKit.start(__appl, "Risk");
	}

	/**
	 * An initiating cause E1 leading to E2, then to the feared event E3; a barrier B1 on the first
	 * link.
	 */
	private static Document drawGraph() throws Exception {
		// The new document is selected in the application, so the draw calls that follow go to it;
		// each state is dropped by a zero-length drag and each link is dragged from 5 pixels
		// inside one state to 5 inside the next, giving E1 to E2 and E2 to E3 in drawing order.
		Document doc = onEdt(() -> __appl.selectedNew());
		draw("State", 100, 100, 100, 100);
		draw("State", 400, 100, 400, 100);
		draw("State", 400, 300, 400, 300);
		draw("OneLink", 105, 105, 405, 105);
		draw("OneLink", 405, 105, 405, 305);
		// The barrier goes on the first link only, E1 to E2, taken in drawing order.
		actOn("createNewBarriere", graphs(doc, DToolLink.class).subList(0, 1));
		act("dstates");
		// Row 2 of the states table is the third state drawn, E3, the one made the feared event.
		edit(table(DAppl.PanelStates), 2, "State character", StateCharacter.DANGEROUS);
		return doc;
	}

	/** @return the last value computed for the variable of the engine */
	private static double last(Document doc, BDDComputeTypes type, String variable) {
		// Must be called after a computation has filled the result bank; the cast holds for the
		// boolean engine's default analysis.
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis();
		// Engine IDs are unquoted before the compare, so "SN3" matches however the engine writes
		// it; the value at index 1 of the last point is returned, and a variable not found fails
		// the test with AssertionError instead of giving a default.
		for (BDDCAResult<CAPoint> res : ca.getCAResults(type))
			if (AlbiziaEngineManager.unQuote(res.getTarget().getEngineID()).equals(variable))
				return ((Number) res.getLast().getValue(1)).doubleValue();
		throw new AssertionError("no result of " + variable);
	}

	@Test
	void opensOnANewRiskStudy() throws Exception {
		// The document the application opened at start, before any test drew into it, so it must
		// still be unmodified.
		Document doc = BoolModuleKit.firstDocument();
		assertInstanceOf(DDoc.class, doc);
		assertEquals(12, doc.getCurrentPage().getMngType());
		assertEquals(1, count(doc, 57));
		assertEquals(3, count(doc, 58));
		assertEquals(0, count(doc, 304));
		assertFalse(doc.isModified());
	}

	@Test
	void drawsStatesAndBarriersAndEditsThem() throws Exception {
		Document doc = drawGraph();
		assertEquals(3, count(doc, 304));
		assertEquals(3, count(doc, 300));
		assertEquals(1, count(doc, 301));
		assertEquals(1, count(doc, 48));
		assertEquals(3, count(doc, 302));
		// the scenario from the initiating cause to the feared event through the barrier
		assertEquals(1, count(doc, 303));
		// a new state takes a name that no other variable of the model holds
		edit(table(DAppl.PanelStates), 0, "Name", "E4");
		// With E1 renamed to E4, the names in use are E2, E3 and E4, so the next state drawn is
		// looked up under E5.
		draw("State", 250, 450, 250, 450);
		named(doc, 300, "E5");
		List<ToolGraph> states = graphs(doc, DToolState.class);
		// makeCCE is applied to the first state alone and checked through the CCE flag of its
		// logical.
		actOn("makeCCE", states.subList(0, 1));
		assertTrue(doc.getMediator().getLogical(states.get(0)).isBoolProperty("CCE"));
		// Applied to every barrier, here the single one, B1.
		actOn("makeToStudy", graphs(doc, DToolBarrier.class));
		assertTrue(first(doc, 48).isBoolProperty("toStudy"));
		act("dbarriers");
		edit(table(DAppl.PanelBarriers), 0, "Name", "Valve");
		assertEquals("Valve", first(doc, 48).getProperty("Name"));
		// the link out of the barrier: from its failure to its success
		ToolGraph out = null;
		// If several links started at a barrier, the last one found would be kept; out stays null
		// when none does.
		for (ToolGraph link : graphs(doc, DToolLink.class))
			if (((DToolLink) link).getSource() instanceof DToolBarrier)
				out = link;
		// The type is read before the toggle, so the check holds whichever type the link got when
		// drawn: one action flips Success.
		boolean success = doc.getMediator().getLogical(out).isBoolProperty("Success");
		actOn(DContextualActionsManager.ACTION_LINK_CHGTYPE, List.of(out));
		assertEquals(!success, doc.getMediator().getLogical(out).isBoolProperty("Success"));
	}

	@Test
	void laysTheGraphOut() throws Exception {
		Document doc = drawGraph();
		// The third state's coordinates after the first layout are the reference for the second.
		ToolGraph state = graphs(doc, DToolState.class).get(2);
		act("autoLayout");
		double x = state.getX(), y = state.getY();
		onEdt(() -> {
			// The state is moved far from its laid-out place, so the second layout has to bring it
			// back.
			state.setCoord(900, 900);
			return null;
		});
		// autoLayoutAll must put the node exactly where autoLayout did, to within 1e-9, whatever
		// position it started from.
		act("autoLayoutAll");
		assertEquals(x, state.getX(), 1e-9);
		assertEquals(y, state.getY(), 1e-9);
	}

	/** Saved and reopened equal, its protection scenarios built again from the graph read. */
	@Test
	void savesAndReopensEqual() throws Exception {
		drawGraph();
		// After the round trip the application holds the document read back, which is why the
		// count below is taken from __appl and not from the document drawn.
		BoolModuleKit.assertSavedAndReopenedEqual(__appl.getDocument(), _dir);
		assertEquals(1, count(__appl.getDocument(), 303));
	}

	/**
	 * By hand: the initiating cause of probability 1-exp(-1e-4 x 8760), the barrier failing with
	 * 0.2; a proposed barrier is left out of the current risk (the variables of phase "_P1"). The
	 * report is written in English and in French.
	 */
	@Test
	void computesTheScenariosAndReportsThem() throws Exception {
		Document doc = drawGraph();
		// Row 0 is E1, the initiating cause.
		edit(table(DAppl.PanelStates), 0, "Lambda", "1e-4");
		act("dbarriers");
		edit(table(DAppl.PanelBarriers), 0, "Q", "0.2");
		// Marks B1 as proposed, which keeps it out of the "_P1" variables of the current risk.
		edit(table(DAppl.PanelBarriers), 0, "Barrier type", ELogBarrierLaw.BarrierType.PROPOSED);
		// Boxes left open by the table edits are closed before the computation starts.
		closeDialogs();
		// actLater returns at once, so the test thread can wait for the results box with shown.
		actLater("albizia");
		shown(EBoxComputationResults.class);
		// p = 1 - exp(-1e-4 x 8760) = 1 - exp(-0.876), about 0.5836; SN3, reached only through the
		// failing barrier, is p x 0.2, about 0.1167, checked to 1e-12.
		double p = 1 - Math.exp(-1e-4 * 8760);
		assertEquals(p * 0.2, last(doc, BDDComputeTypes.PR, "SN3"), 1e-12);
		closeDialogs();
		// The DAG is printed on the event thread with no file, returned as text.
		String dag = onEdt(() -> CmdExportDag.printDag(doc, null, false, new GRIFMessages()));
		// SN2 needs B1, while SN2_P1 holds BN1_P1 alone because the proposed barrier is left out
		// of that phase; the whole DAG is the failure message.
		assertTrue(dag.contains("SN2 := ( ( BN1 & B1 ) );") && dag.contains("SN2_P1 := ( BN1_P1 );"), dag);
		// Each key writes its own report, the English one then the French one, into a file named
		// after the key.
		for (String key : new String[] { "exportPDFEn_Risk", "exportPDFFr_Risk" }) {
			File pdf = new File(_dir, key + ".pdf");
			actLater(key);
			// The file box opened by the export is answered with the target path.
			chooseFile(pdf);
			// Waits until bytes arrive, then checks that the file begins with the "%PDF" header.
			waitFor(() -> pdf.length() > 0);
			assertTrue(new String(Files.readAllBytes(pdf.toPath()), 0, 5).startsWith("%PDF"));
		}
	}

	/**
	 * In the Omega25 use mode new states and barriers take its default laws (np and nc), and the
	 * states show their Omega25 class and duration once computed: two causes of NP 1 (10^-1 a
	 * year), one behind a barrier of NC 1, lead to a feared state of class NP_0 by the OR rule
	 * (k = 4 times the sum of their frequencies).
	 */
	@Test
	void showsTheOmega25ResultsInItsUseMode() throws Exception {
		Document doc = omegaDoc();
		// Two causes, at (100,100) and (100,300), are both linked to the state at (400,200); the
		// barrier goes on the first link only.
		draw("State", 100, 100, 100, 100);
		draw("State", 100, 300, 100, 300);
		draw("State", 400, 200, 400, 200);
		draw("OneLink", 105, 105, 405, 205);
		draw("OneLink", 105, 305, 405, 205);
		actOn("createNewBarriere", graphs(doc, DToolLink.class).subList(0, 1));
		// The law IDs of the new state and the new barrier come from the use mode that omegaDoc
		// set.
		assertEquals(30, first(doc, 300).getLawProperty("Law").getID());
		assertEquals(31, first(doc, 48).getLawProperty("Law").getID());
		act("dstates");
		// Rows 0 and 1, the two causes, get NP 1; row 2, the third state, is made the feared one.
		edit(table(DAppl.PanelStates), 0, "NP", "1");
		edit(table(DAppl.PanelStates), 1, "NP", "1");
		edit(table(DAppl.PanelStates), 2, "State character", StateCharacter.DANGEROUS);
		ToolGraph cause = graphs(doc, DToolState.class).get(0), feared = graphs(doc, DToolState.class).get(2);
		// Before any computation, the class and duration lines of the info read "?".
		assertEquals("E3\n?\n?", onEdt(() -> feared.getInfo(false)));
		closeDialogs();
		actLater("albizia");
		// Waits for OMEGA25 results to appear rather than for a results box; each info then reads
		// as name, class and duration.
		waitFor(() -> !((BDDDefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis()).getCAResults(BDDComputeTypes.OMEGA25).isEmpty());
		assertEquals("E1\nNP_1\n8760", onEdt(() -> cause.getInfo(false)));
		assertEquals("E3\nNP_0\n8760", onEdt(() -> feared.getInfo(false)));
		// the computation ends before the next job
		waitFor(() -> __appl.getComputeManager().getNbRunningActions() == 0);
		closeDialogs();
		// a feared state shown twice, its duplicate behind the second cause alone: the class of
		// each node comes from its own parent, and the state takes both by the OR rule
		Document twice = omegaDoc();
		draw("State", 100, 100, 100, 100);
		draw("State", 100, 300, 100, 300);
		draw("State", 400, 100, 400, 100);
		draw("OneLink", 105, 105, 405, 105);
		// The third state is both selected and passed to the duplicate action.
		select(twice, graphs(twice, DToolState.class).subList(2, 3));
		actOn(DContextualActionsManager.ACTION_DUPLICATE_NODES, graphs(twice, DToolState.class).subList(2, 3));
		// The duplicate is the fourth state graphic, at index 3.
		ToolGraph copy = graphs(twice, DToolState.class).get(3);
		// The second cause is linked to the centre of the duplicate, so the original node is fed
		// by the first cause alone.
		draw("OneLink", 105, 305, (int) copy.getBounds().getCenterX(), (int) copy.getBounds().getCenterY());
		act("dstates");
		edit(table(DAppl.PanelStates), 0, "NP", "1");
		edit(table(DAppl.PanelStates), 1, "NP", "1");
		edit(table(DAppl.PanelStates), 2, "State character", StateCharacter.DANGEROUS);
		closeDialogs();
		actLater("albizia");
		waitFor(() -> !((BDDDefaultCaseAnalysis) twice.getResultBank().getDefaultCaseAnalysis()).getCAResults(BDDComputeTypes.OMEGA25).isEmpty());
		waitFor(() -> __appl.getComputeManager().getNbRunningActions() == 0);
		// The duplicate adds a graphic but no new counted object: the count stays three, as before
		// the duplicate.
		assertEquals(3, count(twice, 300));
		// The duplicate, fed only by the second cause, still shows NP_0, the class the state takes
		// from both causes.
		assertEquals("E3\nNP_0\n8760", onEdt(() -> copy.getInfo(false)));
		closeDialogs();
	}

	/** A new document in the Omega risk use mode. */
	private static Document omegaDoc() throws Exception {
		Document doc = onEdt(() -> __appl.selectedNew());
		onEdt(() -> {
			// The options are cloned before the change so that doAfterOptionChanged receives the
			// old use mode; if old and new were the same object, the switch could not be seen.
			OptionsTools old = doc.getDocOptions().clone();
			// The option key of UseModeRiskOmega25 is written into "UseMode"/"UseModeChoice".
			doc.getDocOptions().setProperty("UseMode", "UseModeChoice", UseModeRiskOmega25.get().getOptKey());
			doc.doAfterOptionChanged(old, doc.getDocOptions());
			return null;
		});
		return doc;
	}

	/** @return the table of the data tab of that key */
	private static PanelEditLog tab(String key) throws Exception {
		// The tab is looked up by its key and cast; a key whose tab is not a PanelEditLog fails
		// with ClassCastException.
		return onEdt(() -> (PanelEditLog) __appl.getTabbedDataPanels().getTabbedPanelEdit(key));
	}

	/** @return the count of rows of the data tab of that key */
	private static int rows(String key) throws Exception {
		return onEdt(() -> tab(key).getModel().getRowCount());
	}

	/**
	 * The feared state given a consequence added in its table and rated on the matrix: the
	 * computed graph rates it in the risk matrix of the results.
	 */
	@Test
	void ratesTheConsequenceOfTheFearedState() throws Exception {
		Document doc = drawGraph();
		// Adds one consequence row; once cast to LogConsequence, the first object of type 44 is
		// that consequence.
		addRow(tab(DAppl.PanelConsequences));
		LogConsequence csq = (LogConsequence) first(doc, 44);
		LogMatrixModel matrix = (LogMatrixModel) first(doc, 57);
		// The consequence table has a column for each matrix, headed by the matrix's export name;
		// the new row's cell in it is set to "Serious".
		edit(tab(DAppl.PanelConsequences), 0, matrix.getExport(), "Serious");
		// Row 2, E3, gets the consequence in its Consequences column.
		edit(tab(DAppl.PanelStates), 2, "Consequences", csq);
		assertEquals(csq, ((DLogState) named(doc, 300, "E3")).getConsequence());
		closeDialogs();
		actLater("albizia");
		EBoxComputationResults box = shown(EBoxComputationResults.class);
		// After the computation, the default case analysis is read as a risk matrix analysis and
		// must give an acceptability for this matrix and consequence, with an empty third
		// argument.
		assertNotNull(((CaseAnalysisRiskMatrix) doc.getResultBank().getDefaultCaseAnalysis()).getAcceptability(matrix, csq, ""));
		// Any tabbed pane in the results box may hold the tab titled by the consequences resource
		// string.
		assertTrue(onEdt(() -> find(box, JTabbedPane.class).stream().anyMatch(t -> t.indexOfTab(ResETree.getString("DLG_RESULT_CONSEQUENCES")) >= 0)));
		closeDialogs();
	}

	/**
	 * The data tabs follow the graph: the check of the event trees lists the scenarios drawn; a
	 * barrier turned into a conditional modifier in its box moves at once from the barriers to
	 * the conditional events.
	 */
	@Test
	void keepsItsTablesInStepWithTheGraph() throws Exception {
		Document doc = drawGraph();
		// One row in the event tree check for the single scenario drawn, and one barrier row, B1.
		assertEquals(1, rows(DAppl.PanelVerifER));
		assertEquals(1, rows(DAppl.PanelBarriers));
		// setProperties is queued rather than run through onEdt, so the test thread stays free to
		// wait for the box it opens.
		SwingUtilities.invokeLater(graphs(doc, DToolBarrier.class).get(0)::setProperties);
		Dialog box = shown(Dialog.class);
		onEdt(() -> {
			// Of the enum combos, the one listing BARRIER first is the mode combo; the first field
			// with a button gets the value 0.5.
			find(box, JComboBoxForEnum.class, c -> c.getItemAt(0) == BarrierMode.BARRIER).get(0).setSelectedItem(BarrierMode.CONDITIONAL_MODIFIER);
			find(box, CvtJTextFieldWithButton.class).get(0).setText("0.5");
			press(box, "OK");
			return null;
		});
		// An empty task on the event thread runs only after the tasks queued by OK, so the tables
		// have updated before they are read.
		onEdt(() -> null);
		assertEquals(BarrierMode.CONDITIONAL_MODIFIER, first(doc, 48).getProperty("Mode"));
		assertEquals(0, rows(DAppl.PanelBarriers));
		assertEquals(1, rows(DAppl.PanelConditionals));
	}

	/** @return true when the view shows a mark of the colour of the initiators */
	private static boolean initiatorMarkShown() throws Exception {
		return onEdt(() -> {
			// The whole view is painted into an RGB image of its own size.
			View v = __appl.getView();
			BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			v.paint(g);
			g.dispose();
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++) {
					Color c = new Color(img.getRGB(x, y));
					// A pixel counts when its red is above 120, its green below 60, and its red
					// and blue within 20 of each other, e.g. (200, 30, 190); the scan stops at the
					// first such pixel.
					if (c.getRed() > 120 && c.getGreen() < 60 && Math.abs(c.getRed() - c.getBlue()) < 20)
						return true;
				}
			return false;
		});
	}

	/** A state set as initiator from the Tools menu shows its mark, keeps it in its file and loses it when unset. */
	@Test
	void setsAStateAsInitiator() throws Exception {
		Document doc = drawGraph();
		// E1 alone is selected, since the menu actions work on the selection.
		select(doc, graphs(doc, DToolState.class).subList(0, 1));
		// Checked before the set, so a mark of that colour already on screen cannot pass the test.
		assertFalse(initiatorMarkShown());
		act("initiator-set");
		assertTrue(named(doc, 300, "E1").isBoolProperty("Initiator"));
		assertTrue(initiatorMarkShown());
		// After the round trip the application holds the reopened document, which is read into
		// opened.
		BoolModuleKit.assertSavedAndReopenedEqual(doc, _dir);
		Document opened = __appl.getDocument();
		assertTrue(named(opened, 300, "E1").isBoolProperty("Initiator"));
		// The selection is made again in the reopened document, because the unset action acts on
		// the selection there.
		select(opened, graphs(opened, DToolState.class).subList(0, 1));
		act("initiator-unset");
		assertFalse(named(opened, 300, "E1").isBoolProperty("Initiator"));
	}

	/**
	 * The two ways out of a cause get their probabilities in the boxes of their links: E2 follows
	 * the cause of probability 1-exp(-1e-4 x 8760) with 0.25.
	 */
	@Test
	void computesTheProbabilitiesOfTheLinks() throws Exception {
		Document doc = onEdt(() -> __appl.selectedNew());
		// Three states with links from state 0 to state 1 and from state 0 to state 2, so E1 has
		// two ways out.
		TalveVel.ModuleSession.drawGraph(doc, "State", "OneLink", new int[][] { { 100, 100 }, { 400, 100 }, { 400, 300 } }, new int[][] { { 0, 1 }, { 0, 2 } });
		act("dstates");
		edit(table(DAppl.PanelStates), 0, "Lambda", "1e-4");
		// Here row 1, E2, is the feared state.
		edit(table(DAppl.PanelStates), 1, "State character", StateCharacter.DANGEROUS);
		List<ToolGraph> links = graphs(doc, DToolLink.class);
		// Editing the property of each link opens a box, answered with that link's probability;
		// 0.25 and 0.75 sum to one.
		popup(links.subList(0, 1), true, ResCvt.getString("MENU_EDIT_PROPERTY"));
		answer("0.25");
		popup(links.subList(1, 2), true, ResCvt.getString("MENU_EDIT_PROPERTY"));
		answer("0.75");
		closeDialogs();
		actLater("albizia");
		shown(EBoxComputationResults.class);
		// p of about 0.5836 times 0.25 gives about 0.1459 for SN2.
		assertEquals((1 - Math.exp(-1e-4 * 8760)) * 0.25, last(doc, BDDComputeTypes.PR, "SN2"), 1e-12);
		closeDialogs();
		// a third way out: 0.7, 0.2 and 0.1 sum to one up to rounding
		draw("State", 400, 500, 400, 500);
		draw("OneLink", 105, 105, 405, 505);
		// The links are read again after the new one is drawn, so all three are listed in drawing
		// order.
		links = graphs(doc, DToolLink.class);
		for (int i = 0; i < 3; i++) {
			popup(links.subList(i, i + 1), true, ResCvt.getString("MENU_EDIT_PROPERTY"));
			// The first link, to E2, gets 0.7.
			answer(new String[] { "0.7", "0.2", "0.1" }[i]);
		}
		actLater("albizia");
		shown(EBoxComputationResults.class);
		// SN2 is now p x 0.7, about 0.4085.
		assertEquals((1 - Math.exp(-1e-4 * 8760)) * 0.7, last(doc, BDDComputeTypes.PR, "SN2"), 1e-12);
		closeDialogs();
	}

	/** A new component named by the user holds the states selected, and shows in the table of the components. */
	@Test
	void attachesStatesToANewComponent() throws Exception {
		Document doc = drawGraph();
		// The first two states, E1 and E2.
		List<ToolGraph> states = graphs(doc, DToolState.class).subList(0, 2);
		select(doc, states);
		// The action opens a name box, so it is queued and then answered with "Pump".
		actLater("attach-new-comp");
		answer("Pump");
		// The component found by name must hold exactly those two logicals, no more.
		Set<Logical> members = ((BoolLogSysComponent) named(doc, 52, "Pump")).getLogicalUsed();
		assertEquals(Set.of(doc.getMediator().getLogical(states.get(0)), doc.getMediator().getLogical(states.get(1))), members);
		// Column 1 of row 0 of the components table shows the component's name.
		assertEquals("Pump", onEdt(() -> table(ApplAralia.PanelInfoSysComps).getModel().getValueAt(0, 1)));
	}

	/** A HAZOP sheet: a cause, its consequence and the safeguards between them. */
	@Test
	void importsAHazopSheet() throws Exception {
		File csv = new File(_dir, "hazop.csv");
		// A semicolon-separated header and one row; the safeguards cell holds two names separated
		// by a comma.
		Files.write(csv.toPath(), "Deviation;Cause;Consequence;Safeguards\nMore pressure;Blocked outlet;Overpressure;PSV, Alarm\n".getBytes());
		// The import opens a new document, so the test waits until the application's document is
		// no longer the one held before.
		Document before = __appl.getDocument();
		actLater("importHazop");
		chooseFile(csv);
		waitFor(() -> __appl.getDocument() != before);
		Document doc = __appl.getDocument();
		assertEquals(2, count(doc, 300));
		assertEquals(2, count(doc, 48));
		// The consequence of the sheet becomes a dangerous state.
		assertEquals(StateCharacter.DANGEROUS, named(doc, 300, "Overpressure").getProperty("Character"));
		assertEquals(1, count(doc, 303));
		// a sheet without a column of safeguards is refused
		Files.write(csv.toPath(), "Cause;Consequence\nBlocked outlet;Overpressure\n".getBytes());
		actLater("importHazop");
		chooseFile(csv);
		// The refusal shows a box holding a table, and the application keeps the document imported
		// before.
		assertFalse(find(shown(Dialog.class), JTable.class).isEmpty());
		closeDialogs();
		assertTrue(__appl.getDocument() == doc);
	}

	@Test
	void startsAsUsersStartIt() throws Exception {
		BoolModuleKit.assertStartsAsUsersStartIt("Risk.DAppl", "Risk", _dir);
	}
}
