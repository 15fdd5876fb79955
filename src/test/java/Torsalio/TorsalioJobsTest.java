/*
 * Tests the networks module through its running window: drawing nodes and links, editing them in
 * their tables and boxes, saving and reopening, and computing whether targets are fed. The module
 * is started once, and each test opens a new document. bridge builds the standard network, which
 * the edit, save and compute tests share. node and link both go through set, which finds the row
 * by name in the panel's table. The network checks are also called directly through the compute
 * helper, so the messages can be read without a computation.
 */
package Torsalio;

import static Cvt.UiKit.closeDialogs;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.pressLater;
import static Cvt.UiKit.shown;
import static Cvt.UiKit.waitFor;
import static TalveVel.ModuleSession.actLater;
import static TalveVel.ModuleSession.drawGraph;
import static TalveVel.ModuleSession.edit;
import static TalveVel.ModuleSession.exportedRows;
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

import Torsalio.Doc.NodeType;
import Torsalio.Doc.RDoc;
import Torsalio.Res.ResTorsalio;
import Torsalio.Tables.RModelTableBlocLinks;
import Torsalio.Tables.RModelTableBlocNodes;

import Bool.Cmd.CmdExportDag;
import Bool.Computation.Ihm.BoolBoxComputationResults;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;

import Util.Logging.GRIFMessages;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the networks module (Torsalio) behind its licence check: its tools, tables and
 * boxes, its files, its computation through the boolean engine.
 */
@Timeout(120)
class TorsalioJobsTest
{
	/** Failure probability at 8760 h of a link of the default law, exponential of rate 1e-5 */
	private static final double Q = 1 - Math.exp(-1e-5 * 8760);

	/**
	 * Started once in start and shared by all tests, each working on its own new document.
	 */
	private static RAppl __appl;

	/** The document the module opened on */
	private static Document __first;

	@TempDir
	File _dir;

	@BeforeAll
	static void start() throws Exception
	{
		// The networks module is started through the same session helper as the block diagram
		// module.
		__appl = TalveVel.ModuleSession.start(new RAppl(), "Torsalio");
		__first = __appl.getDocument();
	}

	/** Draws the nodes N1... at the points, then the links L1... between the nodes of the pairs of indexes. */
	private static void network(Document doc, int[][] nodes, int[][] links) throws Exception
	{
		// Nodes and links are named in drawing order, so index pairs like {0, 1} join N1 and N2.
		drawGraph(doc, "Node", "Link", nodes, links);
	}

	/** Sets a column of the row of the logical of that name in the table of its panel. */
	private static void set(Document doc, String panel, int type, String name, String column, Object value) throws Exception
	{
		// The panel is looked up by its key, which gives both the node and link tables.
		PanelEditLog t = table(panel);
		Logical log = named(doc, type, name);
		int row = onEdt(() -> {
			// Column 1 holds the name. A logical without a row ends the scan with an
			// AssertionError naming it.
			for (int r = 0; r < t.getModel().getRowCount(); r++)
				if (t.getModel().getValueAt(r, 1).equals(log.getProperty("Name")))
					return r;
			throw new AssertionError(name);
		});
		edit(t, row, column, value);
	}

	private static void node(Document doc, String name, String column, Object value) throws Exception
	{
		set(doc, RAppl.PanelInfoNodes, 30, name, column, value);
	}

	private static void link(Document doc, String name, String column, Object value) throws Exception
	{
		set(doc, RAppl.PanelInfoLinks, 31, name, column, value);
	}

	/**
	 * The source N1 feeds N2 and N3 through the links L1 and L2 that may fail; N2 and N3 feed the
	 * target N4 through L3 and L4 that may fail, and each other both ways (L5).
	 */
	private static void bridge(Document doc) throws Exception
	{
		// The link pairs in order give L1 (N1 to N2), L2 (N1 to N3), L3 (N2 to N4), L4 (N3 to N4)
		// and L5 (N2 to N3).
		network(doc, new int[][] { { 40, 150 }, { 200, 60 }, { 200, 240 }, { 380, 150 } }, new int[][] { { 0, 1 }, { 0, 2 }, { 1, 3 }, { 2, 3 }, { 1, 2 } });
		node(doc, "N1", "Source", true);
		node(doc, "N4", "Target", true);
		// Only L1 to L4 are made able to fail; L5 is left sure and is only made two-way.
		for (String l : new String[] { "L1", "L2", "L3", "L4" })
			link(doc, l, "Sure", false);
		link(doc, "L5", "Both ways", true);
	}

	private static String dag(Document doc) throws Exception
	{
		return onEdt(() -> CmdExportDag.printDag(doc, null, false, new GRIFMessages()));
	}

	private static BoolBoxComputationResults compute() throws Exception
	{
		// Closing leftover dialogs first makes shown() return this computation's results box.
		closeDialogs();
		actLater("albizia");
		return shown(BoolBoxComputationResults.class);
	}

	@Test
	void opensOnANewDocumentWithTheTablesOfItsNodesAndLinks() throws Exception
	{
		assertInstanceOf(RDoc.class, __first);
		assertFalse(__first.isModified());
		// The two tables must use the module's own node and link models.
		assertInstanceOf(RModelTableBlocNodes.class, table(RAppl.PanelInfoNodes).getModel());
		assertInstanceOf(RModelTableBlocLinks.class, table(RAppl.PanelInfoLinks).getModel());
	}

	/** Nodes and links drawn with the tools, edited in their tables and the node's box. */
	@Test
	void drawsANetworkAndEditsItInItsTablesAndBox() throws Exception
	{
		Document doc = newDoc();
		bridge(doc);
		// Graphic 1 is the node N2. Renaming it in its box to Pump changes the name used by every
		// formula that follows.
		popup(List.of(graphs(doc).get(1)), true, "Properties...");
		Dialog box = shown(Dialog.class);
		onEdt(() -> {
			find(box, JTextComponent.class).get(0).setText("Pump");
			return null;
		});
		pressLater(box, "OK");
		waitFor(() -> !box.isShowing());
		// The rename is found by the new name, and the node is made able to fail.
		node(doc, "Pump", "Sure", false);
		String dag = dag(doc);
		// N2 is fed unless Pump fails or both L1 and the way through N3 fail. The target needs one
		// of its two ways, and Pump gets the default exponential law.
		assertTrue(dag.contains("'NF.N2' := (Pump | ((L1 | 0) & 'NF.N3#2'));") && dag.contains("'NF.N4' := (((L3 | 'NF.N2#2') & (L4 | 'NF.N3#2')));")
				&& dag.contains("Pump ~ exp(1.0E-5);"), dag);
	}

	@Test
	void savesAndReopensEqual() throws Exception
	{
		Document doc = newDoc();
		bridge(doc);
		File saved = new File(_dir, "net.torsalio"), again = new File(_dir, "again.torsalio");
		assertTrue(onEdt(() -> __appl.saveDocument(doc, saved)));
		assertTrue(onEdt(() -> __appl.selectedOpen(saved, "", false)));
		Document opened = __appl.getDocument();
		assertTrue(onEdt(() -> __appl.saveDocument(opened, again)));
		// The second save of the reopened document must equal the first byte for byte.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(again.toPath()));
	}

	/**
	 * The target is fed unless L1 and L2 both fail (N2 and N3 feed each other) or L3 and L4 both
	 * fail.
	 */
	@Test
	void computesShowsAndExportsTheResults() throws Exception
	{
		Document doc = newDoc();
		bridge(doc);
		BoolBoxComputationResults box = compute();
		// q2 is the chance that both links of a pair fail, about 0.00704.
		double q2 = Q * Q;
		// N4 is cut when either pair fails; counting both together once gives 2q2 − q2², about
		// 0.0140.
		assertEquals(2 * q2 - q2 * q2, last(doc, "N4"), 1e-12);
		assertFalse(find(box, ChartPanel.class).isEmpty());
		// The exported row of N4 starts with its name, PR, the time and the computed value.
		assertTrue(exportedRows(box, new File(_dir, "results.xlsx")).stream().anyMatch(r -> r.startsWith("N4 PR 8760.0 " + last(doc, "N4") + " ")));
		closeDialogs();
	}

	@Test
	void startsFromItsScriptUpToTheLicenceCheck() throws Exception
	{
		// The networks module is checked with the same start as the block diagram module, under
		// its own id and file extension.
		TalveVel.ModuleSession.refusedAtTheLicenceCheck("Torsalio", new File(_dir, "net.torsalio"));
	}

	/** A node of type K out of N is fed by K of its inputs, one of type AND by all of them. */
	@Test
	void nodesCombineTheirInputsAsTheirTypeSays() throws Exception
	{
		Document doc = newDoc();
		// N1 feeds N2, N3 and N4 through L1 to L3. These three feed N5 through L4 to L6, and N2
		// and N3 feed N6 through L7 and L8.
		network(doc, new int[][] { { 40, 200 }, { 200, 60 }, { 200, 200 }, { 200, 340 }, { 380, 140 }, { 380, 300 } },
				new int[][] { { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 4 }, { 2, 4 }, { 3, 4 }, { 1, 5 }, { 2, 5 } });
		node(doc, "N1", "Source", true);
		// Only the links out of the source can fail, so each of N2 to N4 fails with probability Q.
		for (String l : new String[] { "L1", "L2", "L3" })
			link(doc, l, "Sure", false);
		node(doc, "N5", "Type", NodeType.KOFN);
		node(doc, "N5", "K out of N", "2");
		node(doc, "N6", "Type", NodeType.AND);
		node(doc, "N5", "Target", true);
		node(doc, "N6", "Target", true);
		compute();
		// N5 needs two of its three inputs, so it fails when at least two of them fail: 3Q² − 2Q³.
		assertEquals(3 * Q * Q - 2 * Q * Q * Q, last(doc, "N5"), 1e-12);
		// N6 needs both N2 and N3, so it fails when either fails: 1 − (1 − Q)² = 2Q − Q².
		assertEquals(2 * Q - Q * Q, last(doc, "N6"), 1e-12);
		closeDialogs();
	}

	/**
	 * A network is refused without a source and a target, with a node that they do not reach,
	 * with a source that may fail, with a K over the inputs, and with a link both ways to a node
	 * other than OR.
	 */
	@Test
	void checksOfTheNetworkBeforeItsComputation() throws Exception
	{
		Document doc = newDoc();
		// Only L1 (N1 to N2) and L2 (N2 to N3) are drawn; N4 has no link at all.
		network(doc, new int[][] { { 40, 100 }, { 200, 100 }, { 380, 100 }, { 200, 300 } }, new int[][] { { 0, 1 }, { 1, 2 } });
		// The checks need a case analysis of the engine, so an empty one is created here rather
		// than through a computation.
		CaseAnalysis ca = __appl.getComputeManager().getEngineManager("arnica").createEmptyCaseAnalysis("default");
		GRIFMessages msgs = new GRIFMessages();
		// verifyModel returns false and writes its reasons into the messages. Here there is
		// neither a source nor a target.
		assertFalse(onEdt(() -> doc.getLogicalManager().getComputeHelper().verifyModel(ca, msgs)));
		assertTrue(msgs.toString().contains(ResTorsalio.getString("VERIFY_NO_SRC_OR_TGT")), msgs.toString());
		node(doc, "N1", "Source", true);
		// The source is made able to fail, which the checks refuse.
		node(doc, "N1", "Sure", false);
		node(doc, "N3", "Target", true);
		// N2 has the single input L1, so K = 2 cannot be met.
		node(doc, "N2", "Type", NodeType.KOFN);
		node(doc, "N2", "K out of N", "2");
		// L2 becomes two-way into N2, a K out of N node and not an OR node.
		link(doc, "L2", "Both ways", true);
		GRIFMessages all = new GRIFMessages();
		assertFalse(onEdt(() -> doc.getLogicalManager().getComputeHelper().verifyModel(ca, all)));
		// Fresh messages collect every refusal at once, and each expected text must be among them;
		// the isolated N4 reaches neither the source nor the target.
		for (String key : new String[] { "VERIFY_NOT_CONNECTED_TO_SRC", "VERIFY_NOT_CONNECTED_TO_TGT", "VERIFY_SAFE_SRC_AND_DST", "VERIFY_K_OF_N_INVALID_K",
				"VERIFY_NODE_WITHOUT_BIDIR" })
			assertTrue(all.toString().contains(ResTorsalio.getString(key)), key + ": " + all);
	}
}
