/*
 * Tests the reliability block diagram module by driving its running window as a user would:
 * drawing with the tools, editing in the tables and property boxes, saving and reopening, and
 * computing. One module instance is started once for the whole class, and each test opens its own
 * new document in it. The helpers build on each other: parallel draws a standard diagram, link
 * joins two graphics, bloc sets a column of a bloc's row, and compute launches the engine and
 * returns its results box. Expected probabilities are derived from Q, the unavailability of one
 * bloc, and checked against the computed values.
 */
package TalveVel;

import static Cvt.UiKit.closeDialogs;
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
import static TalveVel.ModuleSession.exportedRows;
import static TalveVel.ModuleSession.editLater;
import static TalveVel.ModuleSession.graphs;
import static TalveVel.ModuleSession.last;
import static TalveVel.ModuleSession.named;
import static TalveVel.ModuleSession.newDoc;
import static TalveVel.ModuleSession.popup;
import static TalveVel.ModuleSession.table;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveVel.Doc.BDoc;
import TalveVel.Doc.BToolConnect;
import TalveVel.Tables.BPanelEditBlocs;
import TalveVel.Tables.BPanelEditConnectors;

import Bool.Cmd.CmdExportDag;
import Bool.Computation.Ihm.BoolBoxComputationResults;

import Cvt.Bloc.ToolBLink;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;

import Util.Logging.GRIFMessages;

import java.awt.Dialog;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the reliability block diagrams module (TalveVel) behind its licence check: its
 * tools, boxes and tables, its files, its computation through the boolean engine, its menus.
 */
@Timeout(120)
class TalveVelJobsTest
{
	/** Unavailability at 8760 h of a bloc of the default law, exponential of rate 1e-5 */
	private static final double Q = 1 - Math.exp(-1e-5 * 8760);

	/**
	 * Shared by every test; it is set once in start, and each test then works on the document it
	 * opens.
	 */
	private static BAppl __appl;

	/** The document the module opened on */
	private static Document __first;

	/**
	 * A new directory for each test, used for saved documents and exported workbooks.
	 */
	@TempDir
	File _dir;

	@BeforeAll
	static void start() throws Exception
	{
		// ModuleSession.start starts the module behind its licence check, so the tests reach its
		// jobs without a licence.
		__appl = ModuleSession.start(new BAppl(), "TalveVel");
		__first = __appl.getDocument();
	}

	/**
	 * Draws with the Link tool from the centre of one graphic to the centre of the other, so the
	 * link snaps onto both graphics whatever their size.
	 */
	private static void link(ToolGraph from, ToolGraph to) throws Exception
	{
		// The bounds are read when the call is made, so both graphics must already be drawn.
		Rectangle2D a = from.getBounds(), b = to.getBounds();
		draw("Link", (int) a.getCenterX(), (int) a.getCenterY(), (int) b.getCenterX(), (int) b.getCenterY());
	}

	/** Sets a column of the row of the bloc in the table of the blocs. */
	private static void bloc(Document doc, String name, String column, Object value) throws Exception
	{
		// Opens the blocs table first so that table(...) finds it showing.
		act("blocs");
		PanelEditLog blocs = table(BAppl.PanelInfoBlocs);
		// named throws if no logical of type 20 holds that name, so a misspelt bloc fails here and
		// not at the edit.
		Logical log = named(doc, 20, name);
		// Column 1 of the table holds the name, so the row is the one whose name matches. Reading
		// the model on the event thread keeps it from changing during the scan.
		int row = onEdt(() -> {
			for (int r = 0; r < blocs.getModel().getRowCount(); r++)
				if (blocs.getModel().getValueAt(r, 1).equals(log.getProperty("Name")))
					return r;
			// Reached only when the bloc exists but the table has no row for it.
			throw new AssertionError(name);
		});
		edit(blocs, row, column, value);
	}

	/**
	 * Draws the source B1, the blocs B2 to B(n+1) in parallel joined by the connector N1, and the
	 * target.
	 * @return the graphics: source, blocs, connector, target
	 */
	private static List<ToolGraph> parallel(Document doc, int n) throws Exception
	{
		// A click without a drag places one bloc, so each draw with equal start and end points
		// adds one graphic.
		draw("Bloc", 40, 150, 40, 150);
		for (int i = 0; i < n; i++)
			draw("Bloc", 200, 40 + 120 * i, 200, 40 + 120 * i);
		draw("Connector", 350, 150, 350, 150);
		draw("Bloc", 450, 150, 450, 150);
		// Taken before any link is drawn, so the list order is the drawing order: for n = 2, index
		// 0 is the source B1, 1 and 2 are B2 and B3, 3 is the connector and 4 is the target B4.
		List<ToolGraph> g = graphs(doc);
		for (int i = 1; i <= n; i++)
		{
			// Each parallel bloc gets one link from the source and one to the connector, which
			// gives 2n links, plus the one from the connector to the target.
			link(g.get(0), g.get(i));
			link(g.get(i), g.get(n + 1));
		}
		link(g.get(n + 1), g.get(n + 2));
		bloc(doc, "B1", "Source", true);
		// The target is the last bloc drawn, so its name is B(n+2): B5 when n = 3.
		bloc(doc, "B" + (n + 2), "Target", true);
		return g;
	}

	private static String dag(Document doc) throws Exception
	{
		// Prints the document's boolean model in the DAG text form, so tests can check the
		// formulas that the drawing and edits produced.
		return onEdt(() -> CmdExportDag.printDag(doc, null, false, new GRIFMessages()));
	}

	private static BoolBoxComputationResults compute() throws Exception
	{
		// Any dialog left open is closed first, so shown() can only find the results box of this
		// computation.
		closeDialogs();
		// Fired later, because the computation opens its results window, which would block the
		// calling thread if it were modal.
		actLater("albizia");
		return shown(BoolBoxComputationResults.class);
	}

	@Test
	void opensOnANewDocumentWithTheTablesOfItsMenus() throws Exception
	{
		// The document checked is the one the module opened on at start, not one made by a test.
		assertInstanceOf(BDoc.class, __first);
		assertFalse(__first.isModified());
		// Each menu key is paired with the panel class it must show.
		for (Object[] menu : new Object[][] { { "blocs", BPanelEditBlocs.class }, { "connectors", BPanelEditConnectors.class } })
		{
			act((String) menu[0]);
			// Only a showing panel of exactly that class counts, so a hidden panel or a subclass
			// does not pass.
			assertTrue(onEdt(() -> find(__appl.getFrame(), PanelEditLog.class).stream().anyMatch(p -> p.isShowing() && p.getClass() == menu[1])));
		}
	}

	/** Blocs, connector and links drawn with the tools; source and target in the table; K in the connector's box. */
	@Test
	void drawsADiagramAndEditsItInItsTableAndBox() throws Exception
	{
		// With n = 3 the diagram has five blocs (source, three, target) and seven links (three in,
		// three out, one to the target), which the two counts check.
		Document doc = newDoc();
		List<ToolGraph> g = parallel(doc, 3);
		assertEquals(5, doc.getLogicalManager().size(20));
		assertEquals(7, doc.getLogicalManager().size(22));
		// The first link drawn goes from the source to B2, so its source end is B1.
		LogLink last = (LogLink) doc.getLogicalManager().iterator(22).next();
		assertEquals(named(doc, 20, "B1"), last.getSrc());
		// Index 4 is the connector C1 when n = 3.
		popup(List.of(g.get(4)), true, "Properties...");
		Dialog box = shown(Dialog.class);
		onEdt(() -> {
			// Text field 2 of the connector's box holds K. Setting it to 2 turns C1 into a 2 out
			// of 3 connector over B2 to B4.
			find(box, JTextComponent.class).get(2).setText("2");
			return null;
		});
		pressLater(box, "OK");
		waitFor(() -> !box.isShowing());
		String dag = dag(doc);
		// The printed DAG shows both the K edit and the wiring: C1 combines its three blocs with
		// @(2, ...), and the target B5 follows C1.
		assertTrue(dag.contains("'Out.C1' := @( 2,['Out.B2', 'Out.B3', 'Out.B4'] );") && dag.contains("'Out.B5' := (0 | 'Out.C1');"), dag);
	}

	/** The box of a bloc edits its law and its negation, which a source can not take. */
	@Test
	void blocBoxEditsTheLawAndTheNegation() throws Exception
	{
		Document doc = newDoc();
		// With n = 2, index 1 is the bloc B2 and index 0 is the source B1.
		List<ToolGraph> g = parallel(doc, 2);
		popup(List.of(g.get(1)), true, "Properties...");
		Dialog box = shown(Dialog.class);
		onEdt(() -> {
			// Text field 3 of a bloc's box holds the rate of its exponential law.
			find(box, JTextComponent.class).get(3).setText("2e-5");
			return null;
		});
		pressLater(box, "Negated");
		pressLater(box, "OK");
		waitFor(() -> !box.isShowing());
		String dag = dag(doc);
		// The negation shows as -B2 in the bloc's formula, and the rate as the parameter of its
		// law.
		assertTrue(dag.contains("'Out.B2' := ((-B2) | 0);") && dag.contains("B2 ~ exp(2.0E-5);"), dag);
		popup(List.of(g.get(0)), true, "Properties...");
		Dialog source = shown(Dialog.class);
		pressLater(source, "Negated");
		pressLater(source, "OK");
		// The refusal is whatever dialog opens besides the source's box. The box stays open after
		// it is dismissed, which the wait below checks.
		Dialog refusal = dialogBut(source);
		pressLater(refusal, "OK");
		waitFor(() -> !refusal.isShowing() && source.isShowing());
		pressLater(source, "Cancel");
		waitFor(() -> !source.isShowing());
		// Cancelling after the refusal must leave the source not negated.
		assertFalse(named(doc, 20, "B1").isBoolProperty("Neg"));
	}

	@Test
	void savesAndReopensEqual() throws Exception
	{
		Document doc = newDoc();
		parallel(doc, 2);
		File saved = new File(_dir, "diagram.jbd"), again = new File(_dir, "again.jbd");
		// Saving and opening run on the event thread, as the application's menus would run them.
		assertTrue(onEdt(() -> __appl.saveDocument(doc, saved)));
		assertTrue(onEdt(() -> __appl.selectedOpen(saved, "", false)));
		Document opened = __appl.getDocument();
		assertTrue(onEdt(() -> __appl.saveDocument(opened, again)));
		// Reopening and saving again must give the same bytes, so anything lost or changed in a
		// reload shows up as a difference.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(again.toPath()));
	}

	/** Two blocs in parallel: the target fails when both do. */
	@Test
	void computesShowsAndExportsTheResults() throws Exception
	{
		Document doc = newDoc();
		parallel(doc, 2);
		BoolBoxComputationResults box = compute();
		// The target fails only when both parallel blocs fail: Q ≈ 0.0839, so Q² ≈ 0.00704.
		assertEquals(Q * Q, last(doc, "B4"), 1e-12);
		assertFalse(find(box, JTable.class).isEmpty());
		assertFalse(find(box, ChartPanel.class).isEmpty());
		// The exported row of the target starts with its name, the PR result type, the time 8760.0
		// and the same value as the computed one.
		assertTrue(exportedRows(box, new File(_dir, "results.xlsx")).stream().anyMatch(r -> r.startsWith("Out.B4 PR 8760.0 " + last(doc, "B4") + " ")));
		closeDialogs();
	}

	/** The menu of a link breaks it with a connector and gives its points to the user. */
	@Test
	void linkMenuBreaksTheLinkAndMakesItManual() throws Exception
	{
		Document doc = newDoc();
		// Two blocs and then a link, so graphics 0 and 1 are the blocs and graphic 2 is the link.
		draw("Bloc", 40, 100, 40, 100);
		draw("Bloc", 300, 100, 300, 100);
		List<ToolGraph> g = graphs(doc);
		link(g.get(0), g.get(1));
		ToolBLink link = (ToolBLink) graphs(doc).get(2);
		onEdt(() -> {
			// The link is selected before its menu is opened, as a user's right click would select
			// it.
			doc.getGraphicManager().setSelected(link, true);
			return null;
		});
		popup(List.of(link), false, "Manual links");
		// Manual links hands the link's points to the user, and Automatic links gives them back.
		assertFalse(link.isAutoPoint());
		popup(List.of(link), false, "Automatic links");
		assertTrue(link.isAutoPoint());
		popup(List.of(link), false, "Break the link with a connector");
		// Breaking adds one connector and splits the link in two, one on each side of the
		// connector.
		assertEquals(1, doc.getLogicalManager().size(21));
		assertEquals(2, doc.getLogicalManager().size(22));
		assertTrue(graphs(doc).stream().anyMatch(tg -> tg instanceof BToolConnect));
	}

	@Test
	void startsFromItsScriptUpToTheLicenceCheck() throws Exception
	{
		// Runs the module as its start script does and expects it to stop at the licence check.
		ModuleSession.refusedAtTheLicenceCheck("TalveVel", new File(_dir, "diagram.jbd"));
	}

	/**
	 * A 2 out of 3 connector fails with two of its blocs; a repeated bloc is the bloc itself, so a
	 * bloc in parallel with its repetition fails with it.
	 */
	@Test
	void kOutOfNConnectorsAndRepeatedBlocs() throws Exception
	{
		Document doc = newDoc();
		// parallel(3) makes B1 to B5 and C1. The connector table then sets K = 2 on its only row,
		// C1.
		parallel(doc, 3);
		edit(table(BAppl.PanelInfoConnectors), 0, "K out of N", "2");
		// Graphics drawn from here on start at this index, because graphs already holds the first
		// diagram's blocs, connector and links.
		int first = graphs(doc).size();
		draw("Bloc", 40, 450, 40, 450);
		draw("Bloc", 200, 400, 200, 400);
		// The second new bloc is the one to repeat.
		Rectangle2D b7 = graphs(doc).get(first + 1).getBounds();
		// The BlocId tool is dragged from that bloc to a new place, which draws its repetition.
		draw("BlocId", (int) b7.getCenterX(), (int) b7.getCenterY(), 200, 520);
		draw("Connector", 350, 450, 350, 450);
		draw("Bloc", 450, 450, 450, 450);
		// The five new graphics in order: source, the bloc, its repetition, the connector and the
		// target B9.
		List<ToolGraph> r = graphs(doc).subList(first, first + 5);
		link(r.get(0), r.get(1));
		link(r.get(0), r.get(2));
		link(r.get(1), r.get(3));
		link(r.get(2), r.get(3));
		link(r.get(3), r.get(4));
		bloc(doc, "B6", "Source", true);
		bloc(doc, "B9", "Target", true);
		compute();
		// K = 2 of 3 fails once at least two blocs fail: 3Q²(1 − Q) + Q³ = 3Q² − 2Q³.
		assertEquals(3 * Q * Q - 2 * Q * Q * Q, last(doc, "B5"), 1e-12);
		// The bloc and its repetition fail together, so the second diagram fails with probability
		// Q and not Q².
		assertEquals(Q, last(doc, "B9"), 1e-12);
		closeDialogs();
	}

	/**
	 * K is checked against the inputs of the connector in its box and in its table; an automatic
	 * name follows K.
	 */
	@Test
	void connectorKIsCheckedInItsBoxAndTable() throws Exception
	{
		Document doc = newDoc();
		List<ToolGraph> g = parallel(doc, 2);
		// Index 3 is the connector C1 when n = 2, and it has two inputs.
		popup(List.of(g.get(3)), true, "Properties...");
		Dialog box = shown(Dialog.class);
		onEdt(() -> {
			// K = 3 exceeds the two inputs of C1, so OK must be refused.
			find(box, JTextComponent.class).get(2).setText("3");
			return null;
		});
		pressLater(box, "OK");
		Dialog refusal = dialogBut(box);
		pressLater(refusal, "OK");
		waitFor(() -> !refusal.isShowing() && box.isShowing());
		pressLater(box, "Cancel");
		waitFor(() -> !box.isShowing());
		Logical con = doc.getLogicalManager().iterator(21).next();
		PanelEditLog connectors = table(BAppl.PanelInfoConnectors);
		// K = 0 is entered later, because the error dialog it raises would otherwise block this
		// thread.
		editLater(connectors, 0, "K out of N", "0");
		Dialog error = shown(Dialog.class);
		pressLater(error, "OK");
		waitFor(() -> !error.isShowing());
		// The refused edits leave K at the value it held, 1.
		assertEquals(1L, con.getLongProperty("KofN"));
		edit(connectors, 0, "K out of N", "2");
		// After a valid K the connector keeps the name C1.
		assertEquals("C1", con.getProperty("Name"));
		// a connector of one input has no K to check, whatever K its shared box last held
		draw("Connector", 550, 150, 550, 150);
		// Links the target B4 to the new connector, the last graphic drawn before this link.
		link(g.get(4), graphs(doc).get(graphs(doc).size() - 1));
		// After the link is drawn, the connector is the second graphic from the end.
		popup(List.of(graphs(doc).get(graphs(doc).size() - 2)), true, "Properties...");
		Dialog single = shown(Dialog.class);
		pressLater(single, "OK");
		waitFor(() -> !single.isShowing());
		// Any dialog still showing after OK would be a refusal. It is recorded before closeDialogs
		// so that closing them cannot hide a failure.
		boolean refused = onEdt(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof Dialog && w.isShowing()));
		closeDialogs();
		assertFalse(refused);
	}
}
