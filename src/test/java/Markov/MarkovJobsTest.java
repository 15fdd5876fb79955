/*
 * Starts the Markov module once for the whole class and exercises it through the ModuleSession and
 * UiKit helpers. The tests draw states and transitions, edit their tables and boxes, move them
 * between pages, save and reopen, and check and compute the graph. graph and repairable build
 * documents. compute runs the markov engine on a case filled from the document's options and waits
 * for it, and lastOf reads the last point of a state's probability curve. The application and its
 * first document are static and shared, so each test works in a document from newDoc and closes
 * the dialogs it leaves.
 */
package Markov;

import static Cvt.UiKit.answer;
import static Cvt.UiKit.closeDialogs;
import static Cvt.UiKit.dialog;
import static Cvt.UiKit.dialogBut;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.pressLater;
import static Cvt.UiKit.shown;
import static Cvt.UiKit.waitFor;
import static TalveVel.ModuleSession.addRow;
import static TalveVel.ModuleSession.actLater;
import static TalveVel.ModuleSession.draw;
import static TalveVel.ModuleSession.drawGraph;
import static TalveVel.ModuleSession.edit;
import static TalveVel.ModuleSession.exportedRows;
import static TalveVel.ModuleSession.graphs;
import static TalveVel.ModuleSession.last;
import static TalveVel.ModuleSession.log;
import static TalveVel.ModuleSession.newDoc;
import static TalveVel.ModuleSession.popup;
import static TalveVel.ModuleSession.select;
import static TalveVel.ModuleSession.table;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Markov.Doc.MDoc;
import Markov.Doc.MNetComputeHelper;
import Markov.Res.ResMarkov;
import Markov.Tables.MModelTableStates;
import Markov.Tables.MModelTableTranss;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.BoolBoxComputationResults;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.ComputationException;
import Computation.ComputeManager;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;

import Util.Action.Action;
import Util.Logging.GRIFMessages;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Markov graphs module behind its licence check: its tools, tables and boxes, its
 * files, the computation of the probabilities of its states by its own engine.
 */
@Timeout(120)
class MarkovJobsTest
{
	/**
	 * Shared by every test and set once in start.
	 */
	private static MAppl __appl;

	/** The document the module opened on */
	private static Document __first;

	@TempDir
	File _dir;

	@BeforeAll
	static void start() throws Exception
	{
		__appl = TalveVel.ModuleSession.start(new MAppl(), "Markov");
		// Taken right after start, before any test adds a document, so the module's opening state
		// can still be checked.
		__first = __appl.getDocument();
	}

	/** Draws the states S1... at the points, then the transitions T1... between the states of the pairs of indexes. */
	private static void graph(Document doc, int[][] states, int[][] transitions) throws Exception
	{
		drawGraph(doc, "State", "Transition", states, transitions);
	}

	/**
	 * The states Up (at the start) and Down of a component, the failure (T1) and the repair (T2)
	 * of the rates given, typed in the tables.
	 */
	private static void repairable(Document doc, String lambda, String mu) throws Exception
	{
		// Two states and two opposite transitions: 0 to 1 is the failure and 1 to 0 the repair.
		graph(doc, new int[][] { { 60, 100 }, { 300, 100 } }, new int[][] { { 0, 1, -5 }, { 1, 0, 5 } });
		PanelEditLog states = table(MAppl.PanelInfoStates), transitions = table(MAppl.PanelInfoTranss);
		edit(states, 0, "Name", "Up");
		edit(states, 1, "Name", "Down");
		// Only Up starts, with probability 1, so the start probabilities add up to 1 as the checks
		// require.
		edit(states, 0, "Probability at the start", "1");
		edit(transitions, 0, "Rate or probability", lambda);
		edit(transitions, 1, "Rate or probability", mu);
	}

	/** @return the case computed from the document by the Markov engine, as the computation commands do */
	private static BDDDefaultCaseAnalysis compute(Document doc) throws Exception
	{
		DataManager mng = doc.getLogicalManager();
		ComputeManager cm = __appl.getComputeManager();
		// The case starts empty from the markov engine, and the next line gives it the document's
		// parameters.
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) cm.getEngineManager("markov").createEmptyCaseAnalysis("default");
		ca.getParams().copy(doc.getDocOptions(), true, false);
		// The action is built on the event thread, then launched and awaited here. A false result
		// from launchActionAndWait fails the test.
		Action action = onEdt(() -> cm.createActionComputeAndParse(mng, ca, mng.getComputeHelper()));
		assertTrue(ComputeManager.launchActionAndWait(doc, action));
		return ca;
	}

	private static double lastOf(BDDDefaultCaseAnalysis ca, String state)
	{
		@SuppressWarnings("unchecked")
		CAResult<CAPoint> res = (CAResult<CAPoint>) ca.getCAResult(0, BDDComputeTypes.PR, state);
		// The value at index 1 of the last point is the one the tests compare with steady-state
		// probabilities.
		return ((Number) res.getLast().getValue(1)).doubleValue();
	}

	@Test
	void opensOnANewDocumentWithTheTablesOfItsStatesAndTransitions() throws Exception
	{
		assertInstanceOf(MDoc.class, __first);
		// The opening document must be new and unmodified.
		assertFalse(__first.isModified());
		assertInstanceOf(MModelTableStates.class, table(MAppl.PanelInfoStates).getModel());
		assertInstanceOf(MModelTableTranss.class, table(MAppl.PanelInfoTranss).getModel());
	}

	/** States and transitions drawn with the tools, edited in their tables and the state's box. */
	@Test
	void drawsAGraphAndEditsItInItsTablesAndBox() throws Exception
	{
		Document doc = newDoc();
		repairable(doc, "1e-4", "0.1");
		ToolGraph down = graphs(doc).get(1);
		// an empty name is refused
		SwingUtilities.invokeLater(down::setProperties);
		Dialog empty = shown(Dialog.class);
		onEdt(() -> {
			find(empty, JTextComponent.class).get(0).setText("");
			return null;
		});
		// OK is pressed later so that the refusal box opened over the properties box can be
		// awaited and its message read.
		pressLater(empty, "OK");
		assertEquals(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), find(dialogBut(empty), JOptionPane.class).get(0).getMessage());
		closeDialogs();
		SwingUtilities.invokeLater(down::setProperties);
		// The box is opened again and answered with Repair, which renames the Down state.
		answer("Repair");
		// Marking Repair immediate shows in the engine data as the last field of its state line:
		// 1, against 0 for Up.
		edit(table(MAppl.PanelInfoStates), 1, "Immediate", true);
		CaseAnalysis ca = __appl.getComputeManager().getEngineManager("markov").createEmptyCaseAnalysis("default");
		StringBuilder data = new StringBuilder();
		onEdt(() -> {
			doc.getLogicalManager().getComputeHelper().writeDataEngine(ca, data);
			return null;
		});
		// Traced format: a page line, then one line per state with its name, start probability and
		// immediate flag, then one line per transition with its source, target and rate. Down
		// already appears as Repair.
		assertEquals("page 'Page 1'\nstate 'Up' 1.0 0\nstate 'Repair' 0.0 1\ntransition 'Up' 'Repair' 0.0001\ntransition 'Repair' 'Up' 0.1\n", data.toString());
		assertEquals("Repair", log(doc, down).getProperty("Name"));
	}

	/** Two states moved by their popup to the page of a group, the transitions between them along. */
	@Test
	void movesStatesToAnotherPageWithTheirTransitions() throws Exception
	{
		Document doc = newDoc();
		repairable(doc, "1e-4", "0.1");
		draw("Group", 200, 300, 200, 300);
		// Index 4 is the group, drawn after the two states and the two transitions.
		Page page = doc.getCurrentPage(), group = ((ToolGroup) graphs(doc).get(4)).getGroup();
		List<ToolGraph> states = graphs(doc).subList(0, 2);
		select(doc, states);
		popup(states, true, ResCvt.getString("MENU_EDIT_CHANGE_PAGE"));
		Dialog box = dialog(10000);
		onEdt(() -> {
			find(box, JComboBox.class).get(0).setSelectedItem(group);
			return null;
		});
		pressLater(box, "OK");
		// The group receives four items, the two states and both transitions between them, which
		// leaves only the group on the page.
		waitFor(() -> group.size() == 4);
		assertEquals(1, page.size());
		onEdt(() -> {
			// A single undo puts all four items back on the page and empties the group.
			doc.undo();
			return null;
		});
		assertEquals(5, page.size());
		assertTrue(group.isEmpty());
	}

	@Test
	void savesAndReopensEqual() throws Exception
	{
		Document doc = newDoc();
		repairable(doc, "1e-4", "0.1");
		File saved = new File(_dir, "graph.markov"), again = new File(_dir, "again.markov");
		assertTrue(onEdt(() -> __appl.saveDocument(doc, saved)));
		assertTrue(onEdt(() -> __appl.selectedOpen(saved, "", false)));
		Document opened = __appl.getDocument();
		assertTrue(onEdt(() -> __appl.saveDocument(opened, again)));
		// Saving the reopened document must give the same bytes, so loading and then saving loses
		// or reorders nothing.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(again.toPath()));
	}

	/** A repairable component is available mu / (lambda + mu) of the time, once settled. */
	@Test
	void computesTheAvailabilityOfARepairableComponent() throws Exception
	{
		Document doc = newDoc();
		repairable(doc, "1e-4", "0.1");
		// With lambda 1e-4 and mu 0.1, Up settles at 0.1/0.1001 ≈ 0.999001, checked within 1e-9.
		assertEquals(0.1 / (1e-4 + 0.1), lastOf(compute(doc), "Up"), 1e-9);
	}

	@Test
	void computesFromItsMenuShowsAndExportsTheResults() throws Exception
	{
		Document doc = newDoc();
		repairable(doc, "1e-4", "0.1");
		closeDialogs();
		// The menu command is started without waiting, so that shown can then await its results
		// box.
		actLater("markov");
		BoolBoxComputationResults box = shown(BoolBoxComputationResults.class);
		double up = last(doc, "Up");
		assertEquals(0.1 / (1e-4 + 0.1), up, 1e-9);
		List<String> rows = exportedRows(box, new File(_dir, "results.xlsx"));
		assertEquals("Target Type Time Value Mean", rows.get(0));
		// The exported row for Up at time 8760.0 must print the same double as the one read from
		// the document.
		assertTrue(rows.stream().anyMatch(r -> r.startsWith("Up PR 8760.0 " + up + " ")));
		closeDialogs();
	}

	@Test
	void startsFromItsScriptUpToTheLicenceCheck() throws Exception
	{
		TalveVel.ModuleSession.refusedAtTheLicenceCheck("Markov", new File(_dir, "graph.markov"));
	}

	/**
	 * The rate of a transition is an expression of the constants; an immediate state passes what
	 * reaches it at once to the states its transitions lead to, in their proportions.
	 */
	@Test
	void constantsInTheRatesAndImmediateStates() throws Exception
	{
		Document doc = newDoc();
		// S4, at index 3, sits between the others: S1 goes to S4 at lambda, S4 goes on to S2 and
		// S3, and S2 and S3 each return to S1.
		graph(doc, new int[][] { { 60, 100 }, { 300, 100 }, { 180, 250 }, { 180, 20 } },
				new int[][] { { 0, 3, 0 }, { 3, 1, 0 }, { 3, 2, 0 }, { 1, 0, 0 }, { 2, 0, 0 } });
		PanelEditLog csts = table("DLG_EDIT_CST");
		// A row is added before it is named lambda with value 1e-3, so that the rates below can
		// refer to it.
		addRow(csts);
		edit(csts, 0, "Name", "lambda");
		edit(csts, 0, "Value", "1e-3");
		PanelEditLog states = table(MAppl.PanelInfoStates), transitions = table(MAppl.PanelInfoTranss);
		edit(states, 0, "Probability at the start", "1");
		// S4 is immediate, so its outgoing values 0.3 and 0.7 are proportions, not rates.
		edit(states, 3, "Immediate", true);
		String[] rates = { "lambda", "0.3", "0.7", "0.1", "lambda * 10" };
		for (int i = 0; i < rates.length; i++)
			edit(transitions, i, "Rate or probability", rates[i]);
		// balance of the flows: S2 = 0.3e-3 / 0.1 S1, S3 = 0.7e-3 / 1e-2 S1
		BDDDefaultCaseAnalysis ca = compute(doc);
		// Normalising S1 + 0.003 S1 + 0.07 S1 = 1 gives S1 = 1/1.073 ≈ 0.93197 and S3 =
		// 0.07/1.073. The immediate S4 keeps nothing, exactly 0.
		assertEquals(1 / 1.073, lastOf(ca, "S1"), 1e-9);
		assertEquals(0.07 / 1.073, lastOf(ca, "S3"), 1e-9);
		assertEquals(0, lastOf(ca, "S4"), 0);
	}

	/** Decimals that add up to 1, though not exactly in binary, pass the checks of the start and of an immediate state. */
	@Test
	void acceptsDecimalProbabilitiesThatAddUpToOne() throws Exception
	{
		Document doc = newDoc();
		// S4 is the only source of the three transitions, so both its outgoing values and the
		// start probabilities of S1 to S3 are 0.2, 0.7 and 0.1.
		graph(doc, new int[][] { { 60, 100 }, { 300, 100 }, { 180, 250 }, { 180, 20 } }, new int[][] { { 3, 0, 0 }, { 3, 1, 0 }, { 3, 2, 0 } });
		PanelEditLog states = table(MAppl.PanelInfoStates), transitions = table(MAppl.PanelInfoTranss);
		String[] values = { "0.2", "0.7", "0.1" };
		for (int i = 0; i < values.length; i++)
		{
			edit(states, i, "Probability at the start", values[i]);
			// Summed as doubles, 0.2 + 0.7 + 0.1 gives 0.9999999999999999, so an exact comparison
			// with 1 would refuse both sums.
			edit(transitions, i, "Rate or probability", values[i]);
		}
		edit(states, 3, "Immediate", true);
		CaseAnalysis ca = __appl.getComputeManager().getEngineManager("markov").createEmptyCaseAnalysis("default");
		GRIFMessages msgs = new GRIFMessages();
		MNetComputeHelper helper = (MNetComputeHelper) doc.getLogicalManager().getComputeHelper();
		// verifyModel collects its reasons for refusal in msgs, which becomes the assertion
		// message if it fails.
		assertTrue(onEdt(() -> helper.verifyModel(ca, msgs)), msgs.toString());
	}

	/**
	 * A graph is refused when the probabilities at the start do not add up to 1, when those
	 * leaving an immediate state do not, and when a rate is negative.
	 */
	@Test
	void checksOfTheGraphBeforeItsComputation() throws Exception
	{
		Document doc = newDoc();
		// Three problems at once: a start probability of 0.5, Up made immediate with only 1e-4
		// leaving it, and a repair rate of -0.1.
		repairable(doc, "1e-4", "-0.1");
		edit(table(MAppl.PanelInfoStates), 0, "Probability at the start", "0.5");
		edit(table(MAppl.PanelInfoStates), 0, "Immediate", true);
		CaseAnalysis ca = __appl.getComputeManager().getEngineManager("markov").createEmptyCaseAnalysis("default");
		GRIFMessages msgs = new GRIFMessages();
		MNetComputeHelper helper = (MNetComputeHelper) doc.getLogicalManager().getComputeHelper();
		assertFalse(onEdt(() -> helper.verifyModel(ca, msgs)));
		// The messages carry the values found: 0.5 for the start sum and 1.0E-4 for what leaves
		// Up.
		assertTrue(msgs.toString().contains("proba=0.5 (!= 1)") && msgs.toString().contains(ResMarkov.getString("VERIFY_IMMEDIATE_STATE_OUT_SUM") + " (=1.0E-4)"),
				msgs.toString());
		edit(table(MAppl.PanelInfoStates), 0, "Probability at the start", "1");
		edit(table(MAppl.PanelInfoStates), 0, "Immediate", false);
		// Once the start probability is 1 again and Up is no longer immediate, the negative rate
		// remains, and the computation throws ComputationException.
		assertThrows(ComputationException.class, () -> compute(doc));
	}
}
