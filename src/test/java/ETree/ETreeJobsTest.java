/*
 * Drives the event tree module, started once through BoolModuleKit, with its own actions, tables
 * and boxes. Each test builds a new tree and then counts logicals by kind, edits cells, saves and
 * reopens, or computes. Actions act on the current document and its selection. Ones that open a
 * modal box are fired later, so the test thread can answer the box or wait for the window. A fresh
 * temporary folder per test receives the saved files and the exported synthesis. The class-wide
 * 120 s timeout stops any test stuck on a box nobody answers.
 */
package ETree;

import static Cvt.UiKit.answer;
import static Cvt.UiKit.chooseFile;
import static Cvt.UiKit.closeDialogs;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.shown;
import static Cvt.UiKit.waitFor;
import static TalveVel.ModuleSession.act;
import static TalveVel.ModuleSession.actLater;
import static TalveVel.ModuleSession.edit;
import static TalveVel.ModuleSession.select;
import static TalveVel.ModuleSession.table;
import static Tree.BoolModuleKit.actOn;
import static Tree.BoolModuleKit.count;
import static Tree.BoolModuleKit.first;
import static Tree.BoolModuleKit.graphs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.ApplAralia;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.LogConsequence;
import Bool.Law.ArlLawManager;
import Bool.Doc.LogMatrixModel;
import Bool.Res.ResAralia;

import Computation.Case.CATargetLogical;
import Computation.Case.Point.CAPoint;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;

import ETree.Box.Result.EBoxComputationResults;
import ETree.Doc.EDoc;
import ETree.Doc.ELogSequence;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.StateCharacter;
import ETree.Res.ResETree;

import Tree.BoolModuleKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the event tree module behind its licence check: the tree built through its actions
 * (barriers, branches, sequences, consequences), edited in its tables, laid out, saved, computed
 * through the boolean engine and rated on the risk matrices.
 */
@Timeout(120)
class ETreeJobsTest {

	/**
	 * One module for all the tests, which share its current document.
	 */
	private static EAppl __appl;

	/**
	 * An instance field, so each test gets a folder of its own.
	 */
	@TempDir
	File _dir;

	@BeforeAll
	static void start() throws Exception {
		__appl = new EAppl();
		BoolModuleKit.start(__appl, "ETree");
	}

	/** A new tree with two barriers, developed into every combination of them. */
	private static Document twoBarriers() throws Exception {
		// The new document becomes current, and the actions that follow act on it.
		Document doc = onEdt(() -> __appl.selectedNew());
		act("insertBarrierRight");
		act("insertBarrierRight");
		act("addAllFailuresAndSuccess");
		return doc;
	}

	@Test
	void opensOnANewEventTree() throws Exception {
		Document doc = BoolModuleKit.firstDocument();
		assertInstanceOf(EDoc.class, doc);
		assertEquals(1, count(doc, 40));
		assertEquals(1, count(doc, 43));
		// The two counts together must come to 2, however they split between them.
		assertEquals(1, count(doc, 46) + count(doc, 47) - 1);
		assertEquals(1, count(doc, 57));
		assertEquals(3, count(doc, 58));
		assertFalse(doc.isModified());
	}

	@Test
	void buildsBarriersBranchesAndConsequences() throws Exception {
		Document doc = twoBarriers();
		assertEquals(2, count(doc, 48));
		assertEquals(2, count(doc, 45));
		assertEquals(3, count(doc, 41));
		assertEquals(4, count(doc, 43));
		act("createCsqFromSeq");
		assertEquals(4, count(doc, 44));
		// A list holding only the first barrier node, as actOn takes a list.
		List<ToolGraph> node = graphs(doc, EToolNodeBarrier.class).subList(0, 1);
		actOn("newBranch", node);
		assertEquals(5, count(doc, 43));
		List<ToolGraph> fromEvent = new ArrayList<>();
		// Only links that leave the initiating event are collected.
		for (ToolGraph link : graphs(doc, EToolLink.class))
			if (((EToolLink) link).getSource() instanceof EToolInitEvt)
				fromEvent.add(link);
		// the branch of the initiating event ends with a sequence: the tree after it goes
		actOn("ACTION_CREATE_SEQUENCE", fromEvent);
		assertEquals(1, count(doc, 43));
		assertEquals(0, count(doc, 41));
		// Two undos bring the count back to 4, the value it had before newBranch.
		onEdt(() -> {
			doc.undo();
			doc.undo();
			return null;
		});
		assertEquals(4, count(doc, 43));
		act("insertBarrierLeft");
		assertEquals(3, count(doc, 48));
	}

	/**
	 * Developing the failures alone leaves the successes straight: one sequence per barrier failing
	 * plus the success; a second failure branch on a node is a partial failure with a law of its
	 * own.
	 */
	@Test
	void developsTheFailuresAloneOrWithTheSuccesses() throws Exception {
		Document doc = onEdt(() -> __appl.selectedNew());
		act("insertBarrierRight");
		act("insertBarrierRight");
		act("addAllFailures");
		assertEquals(2, count(doc, 41));
		assertEquals(3, count(doc, 43));
		List<ToolGraph> node = graphs(doc, EToolNodeBarrier.class).subList(0, 1);
		actOn("newBranch", node);
		assertEquals(4, count(doc, 43));
		int partial = 0;
		// Counted through each link's logical. Only the second failure branch added by newBranch
		// carries SpecificLaw.
		for (ToolGraph link : graphs(doc, EToolLink.class))
			if (doc.getMediator().getLogical(link).isBoolProperty("SpecificLaw"))
				partial++;
		assertEquals(1, partial);
	}

	@Test
	void editsItsDataInTheTables() throws Exception {
		Document doc = twoBarriers();
		act("createCsqFromSeq");
		act("sequences");
		edit(table(EAppl.PanelSequences), 0, ResETree.getString("DLG_STATE_CHAR"), StateCharacter.DANGEROUS);
		assertEquals(StateCharacter.DANGEROUS, first(doc, 43).getProperty("Character"));
		act("consequenceEdition");
		LogMatrixModel matrix = (LogMatrixModel) first(doc, 57);
		edit(table(EAppl.PanelConsequences), 0, matrix.getExport(), "Serious");
		assertEquals("Serious", first(doc, 44).getProperty(LogConsequence.getRiskPropKey(matrix)));
		act("barrierEdition");
		edit(table(EAppl.PanelBarrierLaws), 0, "Q", "0.25");
		Law law = (Law) first(doc, 48).getProperty("Law");
		// The first parameter of the law is evaluated with the document's evaluator and compared
		// within 1e-12.
		assertEquals(0.25, law.getParamAt(0).getDoubleValue(ArlLawManager.getEvaluator(doc.getLogicalManager())), 1e-12);
	}

	@Test
	void laysTheTreeOut() throws Exception {
		Document doc = twoBarriers();
		ToolGraph node = graphs(doc, EToolNodeBarrier.class).get(0);
		// Position of the first barrier node as the tree laid it out.
		double x = node.getX(), y = node.getY();
		onEdt(() -> {
			node.setCoord(600, 600);
			return null;
		});
		act("autoLayout");
		// autoLayout puts the moved node back exactly where it was.
		assertEquals(x, node.getX(), 1e-9);
		assertEquals(y, node.getY(), 1e-9);
		onEdt(() -> {
			node.setCoord(600, 600);
			return null;
		});
		act("autoLayoutAll");
		// The same after autoLayoutAll, checked on x only.
		assertEquals(x, node.getX(), 1e-9);
	}

	/** The initiating event set as initiator from the Tools menu keeps its mark in its file. */
	@Test
	void savesTheInitiatorMarkOfTheInitiatingEvent() throws Exception {
		Document doc = twoBarriers();
		// The initiating event is selected, and the Tools action works on the selection.
		select(doc, graphs(doc, EToolInitEvt.class));
		act("initiator-set");
		BoolModuleKit.assertSavedAndReopenedEqual(doc, _dir);
		assertTrue(first(__appl.getDocument(), 40).isBoolProperty("Initiator"));
	}

	/** A new component named by the user holds the initiating event, shows in the table of the components and is saved. */
	@Test
	void attachesTheInitiatingEventToANewComponent() throws Exception {
		Document doc = twoBarriers();
		select(doc, graphs(doc, EToolInitEvt.class));
		// The action opens a modal box asking for the name, so it is fired later and answer fills
		// it in.
		actLater("attach-new-comp");
		answer("Pump");
		// The new component uses exactly the one initiating event.
		assertEquals(Set.of(first(doc, 40)), ((BoolLogSysComponent) first(doc, 52)).getLogicalUsed());
		// The table is read on the event thread.
		assertEquals("Pump", onEdt(() -> table(ApplAralia.PanelInfoSysComps).getModel().getValueAt(0, 1)));
		BoolModuleKit.assertSavedAndReopenedEqual(doc, _dir);
		assertEquals(1, count(__appl.getDocument(), 52));
	}

	@Test
	void savesAndReopensEqual() throws Exception {
		twoBarriers();
		act("createCsqFromSeq");
		BoolModuleKit.assertSavedAndReopenedEqual(__appl.getDocument(), _dir);
		assertEquals(4, count(__appl.getDocument(), 44));
	}

	/**
	 * Frequencies by hand: an initiating event of rate 1e-4/h, barriers failing with 0.1 and 0.2; at
	 * the last time each sequence occurs with the event's density times its branches' probabilities.
	 * The sequences, consequences and matrices show in the synthesis, which exports.
	 */
	@Test
	void computesTheSequencesAndRatesTheConsequences() throws Exception {
		Document doc = twoBarriers();
		act("createCsqFromSeq");
		edit(table(EAppl.PanelInitEvents), 0, "Lambda", "1e-4");
		act("barrierEdition");
		edit(table(EAppl.PanelBarrierLaws), 0, "Q", "0.1");
		edit(table(EAppl.PanelBarrierLaws), 1, "Q", "0.2");
		LogMatrixModel matrix = (LogMatrixModel) first(doc, 57);
		act("consequenceEdition");
		edit(table(EAppl.PanelConsequences), 0, matrix.getExport(), "Serious");
		closeDialogs();
		actLater("albizia");
		EBoxComputationResults box = shown(EBoxComputationResults.class);
		CaseAnalysisRiskMatrix ca = (CaseAnalysisRiskMatrix) doc.getResultBank().getDefaultCaseAnalysis();
		// The density of the event at t = 8760: 1e-4 × exp(-0.876), which is about 4.164e-5.
		double w = 1e-4 * Math.exp(-1e-4 * 8760);
		// Success is 1 - Q, giving 0.9 and 0.8. The four values are about 3.00e-5, 7.50e-6,
		// 3.33e-6 and 8.33e-7. The list is mutable so that each value can be matched only once.
		List<Double> expected = new ArrayList<>(List.of(w * 0.9 * 0.8, w * 0.9 * 0.2, w * 0.1 * 0.8, w * 0.1 * 0.2));
		for (BDDCAResult<CAPoint> res : ca.getScenariosUFIResults())
			if (((CATargetLogical) res.getTarget()).getLogical() instanceof ELogSequence) {
				double v = ((Number) res.getLast().getValue(1)).doubleValue();
				// An absolute tolerance of 1e-12, small against values of 8e-7 and up, removes the
				// matched value.
				assertTrue(expected.removeIf(e -> Math.abs(e - v) < 1e-12), v + " not in " + expected);
			}
		// Every expected value must have been matched by a sequence result.
		assertTrue(expected.isEmpty());
		assertTrue(ca.getAcceptability(matrix, (LogConsequence) first(doc, 44), "") != null);
		JTabbedPane tabs = find(box, JTabbedPane.class).get(0);
		for (String tab : new String[] { "DLG_RESULT_SEQUENCES", "DLG_RESULT_CONSEQUENCES", "DLG_RESULT_MATRICES" })
			assertTrue(tabs.indexOfTab(ResETree.getString(tab)) >= 0, tab);
		File xlsx = new File(_dir, "synthesis.xlsx");
		onEdt(() -> {
			for (AbstractButton b : find(box, AbstractButton.class))
				if (ResAralia.getString("DLG_RESULT_EXPORT_ALL").equals(b.getText()))
					SwingUtilities.invokeLater(b::doClick);
			return null;
		});
		chooseFile(xlsx);
		// length() is 0 while the file is missing, so this waits until the export has written
		// something.
		waitFor(() -> xlsx.length() > 0);
		closeDialogs();
	}

	@Test
	void startsAsUsersStartIt() throws Exception {
		BoolModuleKit.assertStartsAsUsersStartIt("ETree.EAppl", "ETree", _dir);
	}
}
