/*
 * Drives the Petri12 application through Petri12Session, using call and run for every Swing step.
 * Most tests build the repairable net with repairable(), which stores its four nodes in the
 * instance fields. They then act through tools, popup menus, boxes, the data tables and the result
 * bank. They check the model text, the simulator, exported files and scripts. Anything that opens
 * a modal box is started with later or pressLater, so the test thread can find it with dialogBut.
 * The document the application opened on is captured once, before any test creates another.
 */
package Petri12;

import static Cvt.Petri12Session.appl;
import static Cvt.Petri12Session.call;
import static Cvt.Petri12Session.link;
import static Cvt.Petri12Session.newDoc;
import static Cvt.Petri12Session.run;
import static Cvt.Petri12Session.tool;
import static Cvt.Petri12Session.xml;
import static Cvt.UiKit.dialogBut;
import static Cvt.UiKit.find;
import static Cvt.UiKit.pressLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBankDir;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;
import Computation.CmdExportCAToTableFile;
import Computation.ComputeManager;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Petri12Session;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptParser;
import Cvt.TableLog.PanelEditLog;
import Cvt.UiKit;
import Cvt.View;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;
import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogPlace;
import Petri.Doc.PNetComputeHelper;
import Petri.Doc.PNetManager;
import Petri.Doc.PToolReport;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QToolData;
import Petri12.Tables.QModelTableCst;
import Petri12.Tables.QModelTableStat;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableTabProfil;
import Petri12.Tables.QModelTableTrans;
import Petri12.Tables.QModelTableVar;

import Util.Bean.CvtLong;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Petri12 module behind its licence check, through its own tools, boxes, tables,
 * menus and actions.
 */
class Petri12JobsTest
{
	/**
	 * One folder per test, for saved nets and exported results.
	 */
	@TempDir
	File _dir;

	/** A component that fails (T1) and is repaired (T2): places P1 (up, one token) and P2. */
	private ToolNode _up, _fail, _down, _repair;

	/** The document the module opened on, when it was unmodified */
	private static Document __opened;

	@BeforeAll
	static void start()
	{
		// Taken before any test makes a new document; null when the opened document was already
		// modified.
		__opened = call(() -> appl().getDocument().isModified() ? null : appl().getDocument());
	}

	private static ToolGraph last(Document doc)
	{
		// Tests read the graph they just created as the current page's last entry.
		return doc.getCurrentPage().get(doc.getCurrentPage().size() - 1);
	}

	private Document repairable()
	{
		Document doc = newDoc();
		_up = (ToolNode) tool(doc, "Place", 60, 60);
		_fail = (ToolNode) tool(doc, "Trans", 160, 60);
		_down = (ToolNode) tool(doc, "Place", 260, 60);
		_repair = (ToolNode) tool(doc, "Trans", 160, 160);
		link(doc, _up, _fail);
		link(doc, _fail, _down);
		link(doc, _down, _repair);
		link(doc, _repair, _up);
		// Only P1 starts with a token.
		run(() -> log(doc, _up).setProperty("Init", new CvtLong(1)));
		return doc;
	}

	private static Logical log(Document doc, ToolGraph tg)
	{
		return doc.getMediator().getLogical(tg);
	}

	private static String model(Document doc)
	{
		return call(() -> {
			StringBuilder sb = new StringBuilder();
			((PNetComputeHelper) doc.getLogicalManager().getComputeHelper()).writeModel(sb, doc.getDocOptions(), true);
			return sb.toString();
		});
	}

	private static void act(String key)
	{
		// Synchronous; actions that open boxes go through later instead.
		run(() -> ((Action) appl().getActionMap().getAction(key)).actionPerformed(new ActionEvent(appl().getFrame(), 0, key)));
	}

	private static void later(Runnable job)
	{
		SwingUtilities.invokeLater(job);
	}

	private static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		// The condition is read through call every 50 ms until it holds; past the deadline an
		// AssertionError "timeout" is thrown.
		while (!call(cond::getAsBoolean))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timeout");
			Thread.sleep(50);
		}
	}

	private static void press(Container d, String text)
	{
		run(() -> UiKit.press(d, text));
	}

	/** Confirms the box, which must close. */
	private static void ok(Dialog box) throws InterruptedException
	{
		// OK is pressed later because it may raise a modal refusal; the box must close within 5000
		// ms, otherwise the wait fails.
		pressLater(box, "OK");
		waitFor(() -> !box.isShowing(), 5000);
	}

	private static void type(Dialog d, int idx, String text)
	{
		run(() -> find(d, JTextComponent.class).get(idx).setText(text));
	}

	/** Runs the item of that text of the contextual menu of the graphs (or of its sub-menu). */
	private static void popup(List<ToolGraph> graphs, String... path)
	{
		run(() -> {
			View v = appl().getView();
			// The menu is built for a popup-trigger press at (300, 300).
			JPopupMenu menu = appl().getContextualActionsManager().getPopupMenu(graphs,
				new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 300, 1, true));
			Component[] items = menu.getComponents();
			// Each text is looked up among the current items: a JMenu match makes its items the
			// next level, and a plain item match is clicked and ends the walk. For (GLOBAL_JETS
			// text, "3") the sub-menu is entered and then 3 is clicked.
			for (String text : path)
				for (Component c : items)
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					{
						if (c instanceof JMenu)
							items = ((JMenu) c).getMenuComponents();
						else
						{
							((JMenuItem) c).doClick();
							return;
						}
					}
			// Reached when no plain item matched along the whole path.
			throw new AssertionError("no item " + Arrays.toString(path));
		});
	}

	/** @return the table panel of that model class in the data panels */
	private static PanelEditLog panel(Class<?> model)
	{
		// The first panel whose table model is of that class; orElseThrow throws
		// NoSuchElementException when there is none.
		return call(() -> find(appl().getFrame().getContentPane(), PanelEditLog.class).stream().filter(p -> model.isInstance(p.getModel()))
			.findFirst().orElseThrow());
	}

	/** Adds a row with the add button of the panel, @return its index */
	private static int addRow(PanelEditLog panel)
	{
		// Clicks every GLOBAL_ADD button of the panel and returns the last row, taken to be the
		// new one.
		return call(() -> {
			for (AbstractButton b : find(panel, AbstractButton.class))
				if (b.getAction() instanceof GrifAbstractAction && "GLOBAL_ADD".equals(((GrifAbstractAction) b.getAction()).getKey()))
					b.doClick();
			return panel.getModel().getRowCount() - 1;
		});
	}

	@Test
	void opensOnANewDocumentWithItsHelp()
	{
		// A modified start document left __opened null, which fails this check.
		assertTrue(__opened instanceof QDoc);
		assertTrue(appl().getFrame().isVisible());
		assertNotNull(appl().m_helpBroker);
	}

	/** Clicks the page with that tool at (x, y), Ctrl held or not (on the event thread). */
	private static void click(String toolId, int x, int y, boolean ctrl)
	{
		View v = appl().getView();
		// Must run on the event thread; the tool stays selected afterwards.
		appl().getCurrentMode().setCurrentTool(toolId);
		// Ctrl goes with both the press and the release, while only the press carries the
		// button-down mask.
		int mods = ctrl ? InputEvent.CTRL_DOWN_MASK : 0;
		v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, mods | InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, 0, mods, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void placesTheNodesWhereClickedAndLinksANewOneOnCtrlClick()
	{
		Document doc = newDoc();
		ToolGraph place = call(() -> {
			click("Place", 100, 80, false);
			return last(doc);
		});
		ToolGraph trans = call(() -> {
			click("Trans", 300, 90, false);
			return last(doc);
		});
		// Each node lands exactly on the clicked point.
		assertEquals(List.of(100.0, 80.0, 300.0, 90.0), List.of(place.getX(), place.getY(), trans.getX(), trans.getY()));
		run(() -> {
			doc.getGraphicManager().clearAllSelection();
			doc.getGraphicManager().setSelected(place, true);
			// A Ctrl-click with the Place tool at the centre of the selected place makes the model
			// gain transition T2, with delay exp(0.001) and an input arc from place 1.
			click("Place", (int) place.getAlignBounds().getCenterX(), (int) place.getAlignBounds().getCenterY(), true);
		});
		assertTrue(model(doc).contains("trans 2 \"T2\" {\n    delay exp(0.001);\n    in 1;"), model(doc));
	}

	@Test
	void drawsTheNetAndItsLocalDataWithTheTools() throws Exception
	{
		Document doc = repairable();
		// The Data tool opens a box, so the click is queued.
		later(() -> click("Data", 300, 200, false));
		Dialog box = dialogBut();
		type(box, 0, "K");
		// Combo 4 of the box receives the value 2.5.
		run(() -> find(box, JComboBox.class).get(4).setSelectedItem("2.5"));
		ok(box);
		ToolGraph data = call(() -> last(doc));
		assertEquals(List.of(300.0, 200.0), List.of(data.getX(), data.getY()));
		// The data graph shows its name and its value, one per line.
		assertEquals("K\n2.5\n", call(() -> ((QToolData) data).getInfo(false)));
		String model = model(doc);
		// The model opens with the datum as "var K = 2.5;", and T2, the repair transition, keeps
		// in 2 and out 1.
		assertTrue(model.startsWith("var K = 2.5;") && model.contains("trans 2 \"T2\" {\n    delay exp(0.001);\n    in 2;\n    out 1;"), model);
	}

	@Test
	void editsATransitionInItsBoxAndChecksItsCode() throws Exception
	{
		Document doc = repairable();
		// Adds Var1, which the guard and code typed below refer to.
		addRow(panel(QModelTableVar.class));
		later(_fail::setProperties);
		Dialog box = dialogBut();
		// the other transition's name, or an empty one, is refused, the box stays
		for (String name : new String[] { (String) log(doc, _repair).getProperty("Name"), "" })
		{
			type(box, 0, name);
			pressLater(box, "OK");
			// The refusal dialog's OK is pressed; the transition box itself must still be showing.
			press(dialogBut(box), "OK");
			assertTrue(box.isShowing());
		}
		type(box, 0, "Fail");
		// The second entry of combo 0, with "20" in field 1, gives "delay drc(20.0);" in the
		// model.
		run(() -> find(box, JComboBox.class).get(0).setSelectedIndex(1));
		type(box, 1, "20");
		// Field 3 holds the guard; "Var1 >" is incomplete and is refused like the names.
		type(box, 3, "Var1 >");
		pressLater(box, "OK");
		press(dialogBut(box), "OK");
		assertTrue(box.isShowing());
		type(box, 3, "Var1 < 1");
		type(box, 4, "Var1 = Var1 + 1");
		ok(box);
		String model = model(doc);
		assertTrue(model.contains("delay drc(20.0);\n    guard Var1 < 1;\n    do { Var1 = Var1 + 1 }"), model);
		assertEquals("Fail", log(doc, _fail).getProperty("Name"));
		// A single undo takes back the whole box edit, guard included.
		run(doc::undo);
		assertFalse(model(doc).contains("guard"));
	}

	@Test
	void editsTheDataInTheirTablesAndRefusesAWrongExpression() throws Exception
	{
		Document doc = repairable();
		// The models are fetched before the edit task and used both inside it and after it.
		TableModel stat = panel(QModelTableStat.class).getModel(), trans = panel(QModelTableTrans.class).getModel();
		run(() -> {
			// Each data panel gets a new row with its value column set: "2.5" becomes "param Cst1
			// = 2.5;" and "Cst1 * 2" becomes "var Var1 = Cst1 * 2;".
			panel(QModelTableCst.class).getModel().setValueAt("2.5", addRow(panel(QModelTableCst.class)), 3);
			panel(QModelTableVar.class).getModel().setValueAt("Cst1 * 2", addRow(panel(QModelTableVar.class)), 3);
			// Table values go in as a list of expressions, written out as "[1, Var1 + 1]".
			panel(QModelTableTab.class).getModel().setValueAt(List.of(new FormatLogicals("1"), new FormatLogicals("Var1 + 1")),
				addRow(panel(QModelTableTab.class)), 3);
			stat.setValueAt("Var1 * #2", addRow(panel(QModelTableStat.class)), 1);
			// A profile row that is only added shows up as the empty table Tab2 = [].
			addRow(panel(QModelTableTabProfil.class));
			// The predicate column is found by its header, and row 1 gets the guard "Tab1[1] >
			// Var1".
			for (int c = 0; c < trans.getColumnCount(); c++)
				if ("Predicate".equals(trans.getColumnName(c)))
					trans.setValueAt("Tab1[1] > Var1", 1, c);
		});
		// Row 0's statistic is set to the incomplete "Var1 *" from a queued task, since the
		// refusal is modal; after OK the model still holds "Var1 * #2".
		later(() -> stat.setValueAt("Var1 *", 0, 1));
		press(dialogBut(), "OK");
		String model = model(doc);
		for (String part : new String[] { "param Cst1 = 2.5;", "var Var1 = Cst1 * 2;", "table Tab1 = [1, Var1 + 1];", "table Tab2 = [];",
				"observe Stat1 = Var1 * #2;", "guard Tab1[1] > Var1;" })
			assertTrue(model.contains(part), part + " in " + model);
	}

	@Test
	void shortcutsOfAPlaceFromTheMenus() throws Exception
	{
		Document doc = repairable();
		// The new shortcut is the page's last graph, with _up as its source.
		popup(List.of(_up), "Add a shortcut of the place");
		PToolReport shortcut = (PToolReport) last(doc);
		assertSame(_up, shortcut.getSource());
		// Once linked to the repair transition, repair reads both P2 and, through the shortcut,
		// P1: "in 2, 1;".
		link(doc, shortcut, _repair);
		assertTrue(model(doc).contains("in 2, 1;"));
		// With no graph given, the menu offers "Add a new shortcut", which opens a box; OK with
		// its defaults makes another shortcut of _up.
		later(() -> popup(List.of(), "Add a new shortcut"));
		press(dialogBut(), "OK");
		waitFor(() -> last(doc) instanceof PToolReport, 5000);
		assertSame(_up, ((PToolReport) last(doc)).getSource());
		double x = shortcut.getX();
		// After the swap, _up stands where the shortcut stood.
		popup(List.of(shortcut), "Swap with its source");
		assertEquals(x, _up.getX());
	}

	@Test
	void tokensAndArcKindsFromTheMenus()
	{
		Document doc = repairable();
		// Item "3" of that sub-menu sets the down place's Init to 3.
		popup(List.of(_down), ResCvt.getString("GLOBAL_JETS"), "3");
		assertEquals(3L, ((CvtLong) log(doc, _down).getProperty("Init")).Long());
		// Page entries 4 and 5 are the first two arcs, after the four nodes: P1 to T1 and T1 to
		// P2.
		List<ToolGraph> arcs = List.of(doc.getCurrentPage().get(4), doc.getCurrentPage().get(5));
		popup(arcs, "Inhibitor arc");
		// Both arcs are given, yet only the input changes form: *-1 for inhibitor and *0 for
		// absorbing, while "out 2;" stays plain.
		assertTrue(model(doc).contains("in 1*-1;\n    out 2;"));
		popup(arcs, "Absorbing arc");
		assertTrue(model(doc).contains("in 1*0;\n    out 2;"));
		popup(arcs, "Normal arc");
		assertTrue(model(doc).contains("in 1;\n    out 2;"));
	}

	/** T1 guarded by "Var1 < 1" adds 1 to Var1: it is fired once, and is no longer valid when its place is marked again. */
	@Test
	void simulatesStepByStepWithThePredicatesAndAssertions()
	{
		Document doc = repairable();
		QLogTrans fail = (QLogTrans) log(doc, _fail);
		addRow(panel(QModelTableVar.class));
		run(() -> {
			// Guard and code are set through undoable commands on T1.
			new CmdLogModifierFormatLogical(doc, fail, "MsgIn", new FormatLogicals("Var1 < 1")).firstdo();
			new CmdLogModifierFormatLogical(doc, fail, "MsgOut", new FormatLogicals("Var1 = Var1 + 1")).firstdo();
			doc.getDocOptions().setProperty("Simul", "RunAtStart", false);
		});
		act("simulStart");
		PLogPlace up = (PLogPlace) log(doc, _up), down = (PLogPlace) log(doc, _down);
		assertTrue(fail.isValid());
		// Firing T1 moves the token to P2 and raises Var1 from 0 to 1.
		assertTrue(call(() -> ((PNetManager) doc.getLogicalManager()).getSimulator().fireTransition(fail)));
		assertEquals(0, up.getMarking());
		assertEquals(1, down.getMarking());
		// simulNext fires T2, which brings the token back to P1; T1 is then invalid because its
		// guard Var1 < 1 now fails.
		act("simulNext");
		assertEquals(1, up.getMarking());
		assertFalse(fail.isValid());
		act("simulStop");
		assertEquals("create", doc.getDocMode());
	}

	@Test
	void computesMonteCarloAndExportsTheResults() throws Exception
	{
		Document doc = repairable();
		run(() -> {
			// A statistic "#2" and a single compute time of 100.
			panel(QModelTableStat.class).getModel().setValueAt("#2", addRow(panel(QModelTableStat.class)), 1);
			doc.getDocOptions().setProperty("Moca", "ComputeTimes", "100");
		});
		// configMoca opens a box: field 0 takes 50 histories, and the named button is pressed
		// before OK.
		later(() -> act("configMoca"));
		Dialog data = dialogBut();
		type(data, 0, "50");
		press(data, "Statistics of the places and transitions");
		ok(data);
		act("moca");
		Dialog box = dialogBut();
		List<String> tabs = call(() -> find(box, JTabbedPane.class).stream().flatMap(tp -> IntStream.range(0, tp.getTabCount()).mapToObj(tp::getTitleAt))
			.toList());
		ok(box);
		// With that setting, the results box has a Statistics tab but no Places tab.
		assertTrue(tabs.contains("Statistics") && !tabs.contains("Places"), tabs.toString());
		File xls = new File(_dir, "res.xml");
		// The default case is exported as SpreadsheetML; its rows must show Stat1 under TS1 at
		// time 100.0, and a row ending in 50.0.
		run(() -> new CmdExportCAToTableFile(doc, xls, doc.getResultBank().getDefaultCaseAnalysis(), false).firstdo());
		String rows = Files.readString(xls.toPath());
		assertTrue(rows.contains("<Data ss:Type=\"String\">Stat1</Data></Cell><Cell><Data ss:Type=\"String\">TS1</Data></Cell>"
			+ "<Cell><Data ss:Type=\"Number\">100.0</Data>") && rows.contains("<Data ss:Type=\"Number\">50.0</Data></Cell></Row>"), rows);
		// a result script names the statistic by the case's tree of results
		String script = "$result.bank(" + ScriptParser.getCasePath(doc.getResultBank().getDefaultCaseAnalysis()) + ").target(/TS1/Stat1).histories.last";
		// The script's histories of the last result must read "50", the count typed into the box.
		assertEquals("50", call(() -> new ScriptItemResult(doc, script).getResult()));
	}

	/** Runs the item of that text of the popup menu of the main window's result bank on the node. */
	private static void bankItem(BankNode node, String text)
	{
		run(() -> {
			// The node is selected by its path in the bank tree, then the first enabled popup item
			// with that text is clicked.
			BankTree tree = find(appl().getFrame().getContentPane(), BankTree.class).get(0);
			tree.setSelectionPath(new TreePath(((BankTreeModel) tree.getModel()).getPathToRoot(node)));
			find(tree.getComponentPopupMenu(), JMenuItem.class, i -> text.equals(i.getText()) && i.isEnabled()).get(0).doClick();
		});
	}

	/** A batch of the result bank: the time the net holds its token is each case's mission time. */
	@Test
	void computesTheBatchOfTheResultBankAndEditsItsCases() throws Exception
	{
		Document doc = repairable();
		// "#1 + #2" stays at 1 because the only token moves between P1 and P2; its result
		// therefore equals each case's mission time, as asserted below.
		run(() -> panel(QModelTableStat.class).getModel().setValueAt("#1 + #2", addRow(panel(QModelTableStat.class)), 1));
		ResultBankDir batch = call(() -> {
			ResultBankDir dir = new ResultBankDir("Times");
			// The directory is added to the bank and the cases are added into it, with -1 passed
			// as given.
			new CmdAddBankObject(doc, dir, doc.getResultBank(), -1).firstdo();
			for (String time : new String[] { "50", "100" })
			{
				// Each case is a new MOCA case named t50 or t100, starting from a copy of the
				// document options with only ComputeTimes overridden.
				CaseAnalysis ca = ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA).createEmptyCaseAnalysis("batch");
				ca.setName("t" + time);
				ca.getParams().copy(doc.getDocOptions(), false, false, true);
				ca.getParams().setProperty("Moca", "ComputeTimes", time);
				new CmdAddBankObject(doc, ca, dir, -1).firstdo();
			}
			return dir;
		});
		// A single batch item computes every case in the directory.
		bankItem(batch, ResCvt.getString("DLG_BANK_ACTION_BATCH"));
		Logical stat = call(() -> doc.getLogicalManager().findByName(106, "Stat1"));
		for (String time : new String[] { "50", "100" })
		{
			CaseAnalysis ca = (CaseAnalysis) doc.getResultBank().getNode("t" + time);
			waitFor(() -> ca.getLastComputing() != null, 30000);
			CAResult<?> res = ca.getCAResult(100, MocaComputeType.STAT_TYPE1, ca.getTarget(doc.getLogicalManager().getComputeHelper(), 100, stat.getExport()));
			// For example, case t50 must give 50.0 and case t100 must give 100.0.
			assertEquals(Double.parseDouble(time), ((MocaCAPointTime) res.getLast()).getValue());
		}
		// each case's results are shown
		waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof CAResultBox && w.isShowing()).count() == 2, 30000);
		UiKit.closeDialogs();
		bankItem(batch.getChildren().get(0), ResCvt.getString("GLOBAL_DUPLICATE"));
		// Duplicating the first case adds a third child.
		assertEquals(3, batch.getChildCount());
		// Delete asks for confirmation, so the item runs later and Yes is pressed on the confirm
		// box.
		later(() -> bankItem(batch.getChildren().get(2), ResCvt.getString("DLG_ARBO_ACTION_DEL")));
		Dialog confirm = dialogBut();
		pressLater(confirm, "Yes");
		waitFor(() -> !confirm.isShowing(), 5000);
		// Erase clears the first case's results but keeps the case: there are still 2 children,
		// and none has a last computing.
		bankItem(batch.getChildren().get(0), ResCvt.getString("DLG_BANK_ACTION_ERASE"));
		assertEquals(2, batch.getChildCount());
		assertEquals(null, ((CaseAnalysis) batch.getChildren().get(0)).getLastComputing());
	}

	@Test
	void monteCarloRefusesATransitionOfWrongCode() throws Exception
	{
		Document doc = repairable();
		// Var9 is no variable of the document, so T1's MsgIn cannot be read.
		run(() -> log(doc, _fail).setProperty("MsgIn", new FormatLogicals("Var9 < 1")));
		later(() -> act("moca"));
		Dialog box = dialogBut();
		JTable messages = call(() -> find(box, JTable.class).get(0));
		// Row 0, column 3 of the messages names the transition, the field and the unknown name.
		assertTrue(call(() -> String.valueOf(messages.getValueAt(0, 3))).startsWith("T1 (MsgIn) : Unknown name : Var9"));
		ok(box);
		// No history was computed for the default case.
		assertEquals(0, doc.getResultBank().getDefaultCaseAnalysis().getParams().getLongProperty("Moca", "NbHstDone"));
	}

	@Test
	void optionsConfirmedUnchangedLeaveTheDocument() throws Exception
	{
		Document doc = repairable();
		// Cleared first, so that only the options box could set it again.
		run(() -> doc.setModified(false));
		later(() -> act("options"));
		ok(dialogBut());
		assertFalse(doc.isModified());
	}

	@Test
	void savesAndReopensEqual()
	{
		Document doc = repairable();
		run(() -> {
			panel(QModelTableVar.class).getModel().setValueAt("2", addRow(panel(QModelTableVar.class)), 3);
			panel(QModelTableStat.class).getModel().setValueAt("Var1 * #2", addRow(panel(QModelTableStat.class)), 1);
			new CmdLogModifierFormatLogical(doc, log(doc, _fail), "MsgIn", new FormatLogicals("Var1 < 3")).firstdo();
			new CmdLogModifierFormatLogical(doc, log(doc, _fail), "MsgOut", new FormatLogicals("Var1 = Var1 + 1")).firstdo();
		});
		// Two comments are added after the data edits; their order on the page must survive
		// reopening.
		tool(doc, "Comment", 100, 300).getLogical().setProperty("Desc", "first");
		tool(doc, "Comment", 100, 400).getLogical().setProperty("Desc", "second");
		Document read = Petri12Session.saveAndOpen(doc, new File(_dir, "net.jpp"));
		assertEquals(xml(doc), xml(read));
		// Both the XML and the engine model must match after the file round trip.
		assertEquals(model(doc), model(read));
		assertEquals(List.of("first", "second"),
			read.getCurrentPage().stream().filter(tg -> tg instanceof ToolComment).map(tg -> tg.getLogical().getProperty("Desc")).toList());
	}
}
