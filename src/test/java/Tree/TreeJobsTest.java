/*
 * Tests the fault tree module through its running window: drawing and editing events and gates,
 * layouts, saving, computing, batches, exports, imports and edit actions. The module is started
 * once through BoolModuleKit, and each test opens a new document, either drawn with the tools or
 * imported from Aralia DAG text. Expected values are worked by hand from constant or exponential
 * laws and read back from the case results of the document's result bank. Actions that open a
 * modal dialog are fired later, and the dialog is then awaited on this thread.
 */
package Tree;

import static Cvt.UiKit.chooseFile;
import static Cvt.UiKit.closeDialogs;
import static Cvt.UiKit.dialog;
import static Cvt.UiKit.dialogBut;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.pressLater;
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
import static Tree.BoolModuleKit.named;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.BoolBoxComputationResults;
import Bool.Doc.GateType;
import Bool.Res.ResAralia;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBankDir;
import Computation.Batch.BatchDialog;
import Computation.Case.Point.CAPoint;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.ArboLog.TLogTreeBox;
import Tree.ArboLog.TTreeEX;
import Tree.Doc.LogGate;
import Tree.Doc.TDoc;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTNode;
import Tree.Import.TImportFileWithAlbizia;

import Util.Bean.CvtFloat;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTextField;

import com.total.albizia.api.AlbiStore;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the fault tree module behind its licence check: drawing and editing the events and
 * gates, the layouts, the files, the computation through the boolean engine, the imports and the
 * edit actions.
 */
@Timeout(120)
class TreeJobsTest {

	/**
	 * Set once in start; it is also the application BoolModuleKit works on.
	 */
	private static TAppl __appl;

	@TempDir
	File _dir;

	@BeforeAll
	static void start() throws Exception {
		__appl = new TAppl();
		BoolModuleKit.start(__appl, "Tree");
	}

	/** A gate over two events, drawn with the tools of the module in a new document. */
	private static Document drawTree() throws Exception {
		// Drawing works on the document made here, because the new document becomes the current
		// one.
		Document doc = onEdt(() -> __appl.selectedNew());
		draw("Gate", 300, 60, 300, 60);
		draw("Event", 150, 300, 150, 300);
		draw("Event", 450, 260, 450, 260);
		// Each OneLink drags from just inside an event to just inside the gate, making the event a
		// child of the gate.
		draw("OneLink", 155, 305, 305, 70);
		draw("OneLink", 455, 265, 305, 70);
		return doc;
	}

	/** A model read by the import of the Aralia DAG, in a new document. */
	private static Document importDag(String dag, File dir) throws Exception {
		File file = new File(dir, "model.dag");
		// The DAG text is written as a file, because the import reads files.
		Files.write(file.toPath(), dag.getBytes());
		Document doc = onEdt(() -> __appl.selectedNew());
		GRIFMessages msgs = new GRIFMessages();
		onEdt(() -> {
			new TImportFileWithAlbizia(__appl, AlbiStore.Format.ARALIA).importInDoc(file, doc, doc.getCurrentPage(), msgs);
			return null;
		});
		// An import that reports anything fails the test and shows its messages.
		assertTrue(msgs.isEmpty(), msgs.toString());
		return doc;
	}

	/** @return the last value computed for the node */
	private static double last(Document doc, BDDComputeTypes type, String node) {
		// Reads the default case analysis, which holds the results of the last computation
		// launched from the menu.
		return last((BDDDefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(), type, node);
	}

	private static double last(BDDDefaultCaseAnalysis ca, BDDComputeTypes type, String node) {
		for (BDDCAResult<CAPoint> res : ca.getCAResults(type))
			if (res.getTarget().getTargetName().equals(node))
				return ((Number) res.getLast().getValue(1)).doubleValue();
		throw new AssertionError("no result of " + node);
	}

	private static BoolBoxComputationResults compute() throws Exception {
		// Closing dialogs left over from earlier steps makes shown() find this computation's box.
		closeDialogs();
		actLater("albizia");
		return shown(BoolBoxComputationResults.class);
	}

	// ~ Jobs -----------------------------------------------------------------------------------

	@Test
	void opensOnANewFaultTree() throws Exception {
		Document doc = BoolModuleKit.firstDocument();
		assertInstanceOf(TDoc.class, doc);
		// The page of a new fault tree has manager type 1, and the module starts in the create
		// mode.
		assertEquals(1, doc.getCurrentPage().getMngType());
		assertEquals("create", __appl.getCurrentMode().getID());
		// A new document holds no events (type 10) and no gates (type 11).
		assertEquals(0, count(doc, 10) + count(doc, 11));
		assertFalse(doc.isModified());
	}

	@Test
	void drawsAndEditsEventsAndGatesInTheirTables() throws Exception {
		Document doc = drawTree();
		assertEquals(2, count(doc, 10));
		assertEquals(1, count(doc, 11));
		// Type 12 counts the two links drawn.
		assertEquals(2, count(doc, 12));
		LogGate gate = (LogGate) first(doc, 11);
		assertEquals(2, gate.getChildren().size());
		act("gates");
		// The gates table edits the single gate's type, which is then read back from the logical.
		edit(table(TAppl.PanelInfoGates), 0, "Type", GateType.AND);
		assertEquals(GateType.AND, gate.getGateType());
		act("events");
		edit(table(TAppl.PanelInfoEvents), 0, "Name", "Pump");
		assertEquals("Pump", first(doc, 10).getProperty("Name"));
		onEdt(() -> {
			// One undo reverts the rename to the default name E1.
			doc.undo();
			return null;
		});
		assertEquals("E1", first(doc, 10).getProperty("Name"));
		// a new event takes a name that no other variable of the model holds
		edit(table(TAppl.PanelInfoEvents), 0, "Name", "E3");
		draw("Event", 600, 300, 600, 300);
		named(doc, 10, "E4");
	}

	/** The edit box of an event refuses the name of another event and leaves the old name. */
	@Test
	void theEditBoxRefusesANameAlreadyUsed() throws Exception {
		Document doc = drawTree();
		ToolGraph other = doc.getMediator().getGraph(named(doc, 10, "E2"));
		// Opening the properties is queued on the event thread, because the modal box would block
		// this thread.
		SwingUtilities.invokeLater(other::setProperties);
		// Waits up to 5000 ms for the box to show.
		Dialog box = dialog(5000);
		onEdt(() -> {
			// Field 0 holds the name; E1 is already held by the other event.
			find(box, JTextField.class).get(0).setText("E1");
			return null;
		});
		pressLater(box, "OK");
		// The refusal is the dialog opened besides the box, and its message must be the global
		// name error.
		assertEquals(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), find(dialogBut(box), JOptionPane.class).get(0).getMessage());
		closeDialogs();
		// The refused name leaves the event as E2.
		assertEquals("E2", doc.getMediator().getLogical(other).getProperty("Name"));
	}

	@Test
	void laysTheTreesOut() throws Exception {
		Document doc = drawTree();
		act("autoLayout");
		ToolGraph gate = graphs(doc, ToolGate.class).get(0);
		ToolGraph e1 = graphs(doc, ToolEvent.class).get(0), e2 = graphs(doc, ToolEvent.class).get(1);
		// After the layout both events stand on the same row, the gate above them (smaller y) and
		// between them horizontally.
		assertEquals(e1.getY(), e2.getY(), 1e-9);
		assertTrue(gate.getY() < e1.getY());
		assertTrue(e1.getX() < gate.getX() && gate.getX() < e2.getX());
		onEdt(() -> {
			// Moving one graphic far off disturbs the layout; autoLayoutAll must realign the
			// events.
			doc.getCurrentPage().get(0).setCoord(700, 700);
			return null;
		});
		act("autoLayoutAll");
		assertEquals(e1.getY(), e2.getY(), 1e-9);
	}

	@Test
	void savesAndReopensEqual() throws Exception {
		drawTree();
		// The helper reopens the file as a new current document, so the counts are read from the
		// reopened document.
		BoolModuleKit.assertSavedAndReopenedEqual(__appl.getDocument(), _dir);
		// One gate and two events must come back from the file.
		assertEquals(3, count(__appl.getDocument(), 10) + count(__appl.getDocument(), 11));
	}

	/** AND and OR of two events computed by hand, an exponential law at the end of a year. */
	@Test
	void computesTheTreesAndShowsAndExportsTheResults() throws Exception {
		Document and = importDag("top := (a & b);\na ~ cst(0.1);\nb ~ cst(0.2);\n", _dir);
		BoolBoxComputationResults box = compute();
		// AND of independent events: 0.1 × 0.2 = 0.02.
		assertEquals(0.1 * 0.2, last(and, BDDComputeTypes.PR, "top"), 1e-12);
		assertFalse(find(box, JTable.class).isEmpty());
		File xlsx = new File(_dir, "results.xlsx");
		onEdt(() -> {
			// The export button is found by its text and clicked later, because it opens a file
			// chooser that would block.
			for (AbstractButton b : find(box, AbstractButton.class))
				if (ResAralia.getString("DLG_RESULT_EXPORT_ALL").equals(b.getText()))
					SwingUtilities.invokeLater(b::doClick);
			return null;
		});
		chooseFile(xlsx);
		// The wait ends once the chosen file has content.
		waitFor(() -> xlsx.length() > 0);
		Document or = importDag("top := (a | b);\na ~ cst(0.1);\nb ~ cst(0.2);\n", _dir);
		compute();
		// OR: 1 − (1 − 0.1)(1 − 0.2) = 1 − 0.72 = 0.28.
		assertEquals(1 - 0.9 * 0.8, last(or, BDDComputeTypes.PR, "top"), 1e-12);
		Document exp = importDag("top := (e1 | e2);\ne1 ~ exp(1e-3);\ne2 ~ cst(0);\n", _dir);
		compute();
		// e2 never fails, so top is e1 alone: 1 − exp(−0.001 × 8760) = 1 − exp(−8.76) ≈ 0.99984.
		assertEquals(1 - Math.exp(-8.76), last(exp, BDDComputeTypes.PR, "top"), 1e-9);
		closeDialogs();
	}

	/** @return the last message of the messages box shown, closed */
	private static String message() throws Exception {
		Dialog box = shown(Dialog.class);
		String text = onEdt(() -> {
			JTable t = find(box, JTable.class).get(0);
			// Column 3 of the last row holds the text of the last message.
			return String.valueOf(t.getValueAt(t.getRowCount() - 1, 3));
		});
		closeDialogs();
		return text;
	}

	/**
	 * An event of the law "Values of a file" given its file in the events table: its probability
	 * is read in the file, linearly between its times; Markov preprocessing reads the file, and
	 * reports it missing.
	 */
	@Test
	void computesAnEventFromAFileOfValues() throws Exception {
		File values = new File(_dir, "values.txt");
		// The file pairs times with values: 0 at 0 h and 0.5 at 10000 h.
		Files.write(values.toPath(), "0 0\n10000 0.5\n".getBytes());
		Document doc = drawTree();
		act("events");
		// Law type 26 is set first, so that the File column applies to the event.
		edit(table(TAppl.PanelInfoEvents), 0, "Law type", 26);
		edit(table(TAppl.PanelInfoEvents), 0, "File", values.getPath());
		compute();
		// Linear between the two points: 0.5 × 8760 / 10000 = 0.438.
		assertEquals(0.5 * 8760 / 10000, last(doc, BDDComputeTypes.PR, "E1"), 1e-12);
		closeDialogs();
		actLater("markovPreprocForced");
		assertEquals("1 law read from its file.", message());
		// Once the file is deleted, preprocessing must report it with its path.
		values.delete();
		actLater("markovPreprocForced");
		assertTrue(message().contains(values.getPath()));
	}

	/** A batch of two cases defined in its box: each computes the AND and the OR of 0.1 and 0.2. */
	@Test
	void computesABatchOfCases() throws Exception {
		Document doc = importDag("g1 := (a & b);\ng2 := (a | b);\na ~ cst(0.1);\nb ~ cst(0.2);\n", _dir);
		closeDialogs();
		actLater("batch");
		BatchDialog box = shown(BatchDialog.class);
		onEdt(() -> {
			// The first text field names the batch, and that name becomes the result bank node
			// waited on below.
			find(box, CvtJTextField.class).get(0).setText("Batch1");
			AbstractButton add = find(box, AbstractButton.class,
				b -> b.getAction() instanceof GrifAbstractAction && "GLOBAL_ADD".equals(((GrifAbstractAction) b.getAction()).getKey())).get(0);
			add.doClick();
			add.doClick();
			return null;
		});
		pressLater(box, ResCvt.getString("DLG_BATCH_LAUNCH"));
		// The batch node appears before its cases finish, so each case is also awaited below.
		waitFor(() -> doc.getResultBank().getNode("Batch1") != null);
		ResultBankDir batch = (ResultBankDir) doc.getResultBank().getNode("Batch1");
		assertEquals(2, batch.getChildCount());
		for (BankNode node : batch.getChildren()) {
			BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) node;
			// A case is read only after it has finished computing.
			waitFor(() -> ca.getLastComputing() != null);
			assertEquals(0.1 * 0.2, last(ca, BDDComputeTypes.PR, "g1"), 1e-12);
			assertEquals(1 - 0.9 * 0.8, last(ca, BDDComputeTypes.PR, "g2"), 1e-12);
		}
		// each case's results are shown
		waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof BoolBoxComputationResults && w.isShowing()).count() == 2);
		closeDialogs();
	}

	/** The model exported to a workbook: a sheet of the gates with their inputs, one of the events. */
	@Test
	void exportsTheModelToAWorkbook() throws Exception {
		importDag("top := (a & b);\na ~ cst(0.1);\nb ~ cst(0.2);\n", _dir);
		File xlsx = new File(_dir, "model.xlsx");
		actLater("globalExport");
		chooseFile(xlsx);
		// An empty call on the event thread returns after the events queued before it, so the
		// export started from the chooser has run before the workbook is read.
		onEdt(() -> null);
		try (Workbook book = WorkbookFactory.create(xlsx)) {
			List<String> gates = new ArrayList<>(), events = new ArrayList<>();
			for (Row row : book.getSheet("Gates"))
				gates.add(row.getCell(0) + ":" + row.getCell(3));
			for (Row row : book.getSheet("Events"))
				events.add(String.valueOf(row.getCell(0)));
			assertTrue(gates.contains("top:a, b"), gates.toString());
			assertTrue(events.containsAll(List.of("a", "b")), events.toString());
		}
	}

	/**
	 * The DAG and Open-PSA imports open a new document; the formats only the maker's engine reads
	 * are reported.
	 */
	@Test
	void importsTheFilesItCanRead() throws Exception {
		File dag = new File(_dir, "model.dag");
		// @(2, [a, b, c]) is a 2 out of 3 gate, which must be imported as a K out of N gate with K
		// = 2.
		Files.write(dag.toPath(), "top := @(2,[a, b, c]);\na ~ cst(0.1);\nb ~ cst(0.1);\nc ~ cst(0.1);\n".getBytes());
		Document before = __appl.getDocument();
		actLater("importDag");
		chooseFile(dag);
		// The import opens a new document, so the wait ends when the current document changes.
		waitFor(() -> __appl.getDocument() != before);
		Document doc = __appl.getDocument();
		assertEquals(3, count(doc, 10));
		assertEquals(GateType.KOFN, ((LogGate) first(doc, 11)).getGateType());
		assertEquals(2, ((LogGate) first(doc, 11)).getK());
		File opsa = new File(_dir, "model.xml");
		Files.write(opsa.toPath(), ("<opsa-mef><define-fault-tree name=\"ft\"><define-gate name=\"top\"><and><basic-event name=\"a\"/>"
			+ "<basic-event name=\"b\"/></and></define-gate></define-fault-tree><model-data><define-basic-event name=\"a\"><float value=\"0.1\"/>"
			+ "</define-basic-event><define-basic-event name=\"b\"><float value=\"0.2\"/></define-basic-event></model-data></opsa-mef>").getBytes());
		actLater("importOpenPSA-Albizia");
		chooseFile(opsa);
		waitFor(() -> __appl.getDocument() != doc);
		// The Open-PSA model is an AND of two basic events a and b.
		assertEquals(GateType.AND, ((LogGate) first(__appl.getDocument(), 11)).getGateType());
		assertEquals(2, count(__appl.getDocument(), 10));
		GRIFMessages msgs = new GRIFMessages();
		onEdt(() -> {
			// The SIMTREE21 format is refused with an error, and the document keeps its three
			// events.
			new TImportFileWithAlbizia(__appl, AlbiStore.Format.SIMTREE21).importInDoc(dag, doc, doc.getCurrentPage(), msgs);
			return null;
		});
		assertTrue(msgs.containsErrors());
		assertEquals(3, count(doc, 10));
		Document params = importDag("p = 0.1;\nq = 2*p;\ntop := (a | b);\na ~ cst(q);\nb ~ cst(p);\n", _dir);
		// Parameters are evaluated at import: q = 2 × p = 0.2 becomes the initial value of the
		// logical q of type 101.
		assertEquals(0.2, params.getLogicalManager().findByName(101, "q").getFloatProperty("Init"), 1e-12);
	}

	/** The logical tree opens on the document with its actions offered; its check turns them off and on. */
	@Test
	void theLogicalTreeOffersItsActionsWhileItIsOn() throws Exception {
		importDag("top := (a | b);\na ~ cst(0.1);\nb ~ cst(0.1);\n", _dir);
		actLater("displayLogicalTree");
		TLogTreeBox box = shown(TLogTreeBox.class);
		TTreeEX tree = find(box, TTreeEX.class).get(0);
		List<JMenuItem> items = find(tree.getComponentPopupMenu(), JMenuItem.class);
		// The first item of the tree's menu is the check that turns the tree's actions on and off.
		JMenuItem check = items.get(0);
		for (int pass = 0; pass < 3; pass++) {
			// Pass 0 checks the state on opening; pass 1 clicks once (off) and pass 2 clicks again
			// (on).
			if (pass > 0)
				onEdt(() -> { check.doClick(); return null; });
			// Selecting a row after each click updates the items for the new state before they are
			// read.
			onEdt(() -> { tree.setSelectionRow(1); return null; });
			boolean on = pass != 1;
			assertEquals(on, check.isSelected());
			assertEquals(on, items.stream().anyMatch(i -> i != check && i.isEnabled()));
		}
		closeDialogs();
	}

	/** Renumbering, confidentiality, descriptions shown or hidden. */
	@Test
	void editActionsChangeTheTrees() throws Exception {
		Document doc = importDag("top := (g & c);\ng := (a | b);\na ~ cst(0.1);\nb ~ cst(0.1);\nc ~ cst(0.1);\n", _dir);
		act("hierachicalID");
		// Renumbering goes from the top down: top gets 1 and its sub-gate g gets 2.
		assertEquals(1L, named(doc, 11, "top").getLongProperty("ID"));
		assertEquals(2L, named(doc, 11, "g").getLongProperty("ID"));
		ToolGraph g = null;
		for (ToolGraph tg : graphs(doc, ToolGate.class))
			if ("g".equals(doc.getMediator().getLogical(tg).getProperty("Name")))
				g = tg;
		ToolGraph sub = g;
		onEdt(() -> {
			// Only g is selected, so the following actions apply to g alone.
			doc.getGraphicManager().clearAllSelection();
			doc.getGraphicManager().setSelected(sub, true);
			return null;
		});
		act("makeGateConfidential");
		assertTrue(doc.getMediator().getLogical(sub).isBoolProperty("Confidentiality"));
		act("rmkHide");
		assertFalse(((ToolTNode) sub).isRmkVisible());
		// An event that was not selected keeps its description shown.
		assertTrue(((ToolTNode) graphs(doc, ToolEvent.class).get(0)).isRmkVisible());
		act("rmkShow");
		assertTrue(((ToolTNode) sub).isRmkVisible());
		actLater("saveAsConfidential");
		// Saving as confidential shows a dialog, and closing it leaves the copy as the current
		// document.
		shown(Dialog.class);
		closeDialogs();
		Document copy = __appl.getDocument();
		assertTrue(copy != doc);
		// The copy has one gate and two events, where the original has two gates and three events.
		assertEquals(1, count(copy, 11));
		assertEquals(2, count(copy, 10));
	}

	/** A tree of more than 30 nodes is cut: the sub-tree of a gate goes into a group, a report of the gate in its place. */
	@Test
	void cutsTheBigTreesIntoGroups() throws Exception {
		StringBuilder dag = new StringBuilder("top := (g1 & g2);\n");
		for (String g : new String[] { "g1", "g2" }) {
			List<String> ins = new ArrayList<>();
			// Each of g1 and g2 is an OR of 15 events, so the tree has 30 events and 3 gates: more
			// than 30 nodes.
			for (int i = 0; i < 15; i++) {
				ins.add(g + "e" + i);
				dag.append(g + "e" + i + " ~ cst(0.1);\n");
			}
			dag.append(g + " := (" + String.join(" | ", ins) + ");\n");
		}
		Document doc = importDag(dag.toString(), _dir);
		act("autoCutLayout");
		// One sub-tree is moved into a group: a report of its gate stands in its place, and its 15
		// events leave the page.
		assertEquals(1, graphs(doc, TReportGate.class).size());
		assertEquals(15, graphs(doc, ToolEvent.class).size());
		assertEquals(2, graphs(doc, ToolGate.class).size());
		// Cutting moves graphics but keeps every logical: 30 + 3 = 33.
		assertEquals(33, count(doc, 10) + count(doc, 11));
	}

	/** The target values of the trees shared among the inputs: v/n under an OR, the n-th root under an AND. */
	@Test
	void allocatesTheTargetValues() throws Exception {
		Document doc = importDag("top := (g & c);\ng := (a | b);\na ~ cst(0.1);\nb ~ cst(0.1);\nc ~ cst(0.1);\n", _dir);
		Logical top = named(doc, 11, "top"), g = named(doc, 11, "g"), a = named(doc, 10, "a");
		onEdt(() -> {
			a.setProperty("TgtValue", new CvtFloat(1e-4));
			top.setProperty("TgtValue", new CvtFloat(1e-2));
			return null;
		});
		act("computeTargets");
		// The top keeps its target of 1e-2.
		assertEquals(1e-2, top.getFloatProperty("AllocValue"), 1e-12);
		// The AND top has two inputs, so g gets the square root of 1e-2, which is 0.1.
		assertEquals(0.1, g.getFloatProperty("AllocValue"), 1e-12);
		// the event keeps its own target, smaller than the share of its OR gate
		assertEquals(1e-4, a.getFloatProperty("AllocValue"), 1e-12);
	}

	@Test
	void startsAsUsersStartIt() throws Exception {
		// The fault tree module must start from TAppl as its script starts it, stopping at the
		// licence check.
		BoolModuleKit.assertStartsAsUsersStartIt("Tree.TAppl", "Tree", _dir);
	}
}
