/*
 * Drives the running Petri10 application the way a user would. Each test makes a fresh document
 * through PetriTestKit, usually with its repairable net. It then acts through tools, contextual
 * menus, boxes, data tables and the action map. It checks the logical objects, the model text
 * written by PNetComputeHelper, the simulator or the results. Swing work goes through onEdt.
 * Anything that opens a modal box is started later on the event thread, so the test thread stays
 * free to find the box with dialog and press its buttons.
 */
package Petri;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.dialogBut;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.pressLater;
import static Cvt.UiKit.waitFor;
import static Petri.PetriTestKit.act;
import static Petri.PetriTestKit.actLater;
import static Petri.PetriTestKit.appl;
import static Petri.PetriTestKit.lastMean;
import static Petri.PetriTestKit.mocaOptions;
import static Petri.PetriTestKit.newDoc;
import static Petri.PetriTestKit.press;
import static Petri.PetriTestKit.repairable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;
import Cvt.View;

import Moca.Computation.MocaCAPointTime;

import Petri.Doc.PDoc;
import Petri.Doc.PLogPlace;
import Petri.Doc.PLogTrans;
import Petri.Doc.PNetComputeHelper;
import Petri.Doc.PNetManager;
import Petri.Doc.PSimulator;
import Petri.Doc.PToolReport;
import Petri.Tables.PPanelEditMsg;
import Petri.Tables.PPanelEditPlace;
import Petri.Tables.PPanelEditStat;
import Petri.Tables.PPanelEditTab;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Petri10 module, through its own window, tools, boxes, tables and actions.
 */
@Timeout(60)
class PetriJobsTest {

	/**
	 * A fresh folder per test, for the saved net file.
	 */
	@TempDir
	File _dir;

	private static void mouse(View v, int id, int x, int y, int clicks, boolean popup) {
		// A synthetic left-button event sent straight to the view; the button-down mask goes with
		// every event except the release, as with a real held button.
		v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y,
				clicks, popup, MouseEvent.BUTTON1));
	}

	/** A press, drags and a release of the current tool. */
	private static void stroke(View v, int x1, int y1, int x2, int y2) {
		mouse(v, MouseEvent.MOUSE_PRESSED, x1, y1, 1, false);
		// One drag at the midpoint, then one at the end point: for (65,65) to (165,62) the drags
		// pass (115,63) and then (165,62). With equal ends, as for Place and Trans, the stroke
		// amounts to a plain click.
		mouse(v, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 1, false);
		mouse(v, MouseEvent.MOUSE_DRAGGED, x2, y2, 1, false);
		mouse(v, MouseEvent.MOUSE_RELEASED, x2, y2, 1, false);
	}

	private static int count(Document doc, int type) {
		int n = 0;
		// Walks the logical manager's iterator for that type number; next() is the loop step, so
		// the body only counts.
		for (Iterator<? extends Logical> it = doc.getLogicalManager().iterator(type); it.hasNext(); it.next())
			n++;
		return n;
	}

	private static String model(Document doc) throws Exception {
		StringBuilder sb = new StringBuilder();
		((PNetComputeHelper) doc.getLogicalManager().getComputeHelper()).writeModel(sb, doc.getDocOptions(), true);
		return sb.toString();
	}

	private static String xml(Document doc) throws Exception {
		StringWriter sw = new StringWriter();
		IndentWriter out = new IndentWriter(sw);
		// The whole document as XML, used to compare a saved document with the same file reopened.
		doc.writeXML(out);
		out.flush();
		return sw.toString();
	}

	/** Runs the item of that text of the contextual menu of the graphs. */
	private static void popup(List<ToolGraph> graphs, String item) throws Exception {
		onEdt(() -> {
			View v = appl().getView();
			// A popup-trigger press builds the menu for those graphs; the first item with exactly
			// that text is clicked, otherwise the test fails.
			JPopupMenu menu = appl().getContextualActionsManager().getPopupMenu(graphs,
					new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, true));
			for (Component c : menu.getComponents())
				if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
					((JMenuItem) c).doClick();
					return null;
				}
			throw new AssertionError("no item " + item);
		});
	}

	private static void setText(Dialog d, int idx, String text) throws Exception {
		onEdt(() -> {
			// The index counts the dialog's text components in the order find returns them, so
			// each box's field numbers depend on its layout.
			find(d, JTextComponent.class).get(idx).setText(text);
			return null;
		});
	}

	@Test
	void opensOnANewDocument() throws Exception {
		PAppl appl = appl();
		assertTrue(appl.getFrame().isVisible());
		assertTrue(appl.getDocument() instanceof PDoc);
		assertEquals("create", appl.getCurrentMode().getID());
		// A new application shows five edit panels in its frame.
		assertEquals(5, find(appl.getFrame().getContentPane(), PanelEditLog.class).size());
	}

	@Test
	void drawsPlacesTransitionsArcsAndShortcutsWithTheTools() throws Exception {
		Document doc = newDoc();
		onEdt(() -> {
			View v = appl().getView();
			appl().getCurrentMode().setCurrentTool("Place");
			// Press and release at one point drop a place there.
			stroke(v, 60, 60, 60, 60);
			appl().getCurrentMode().setCurrentTool("Trans");
			stroke(v, 160, 60, 160, 60);
			appl().getCurrentMode().setCurrentTool("Link");
			// Starts inside the place near (60,60) and ends on the transition near (160,60), so
			// the arc runs from place to transition.
			stroke(v, 65, 65, 165, 62);
			appl().getCurrentMode().setCurrentTool("Report");
			// The Report tool dragged from the place makes a shortcut whose source must be the
			// place's graph, as checked below.
			stroke(v, 65, 65, 60, 200);
			return null;
		});
		// Exactly one logical object of each of these type numbers exists after the strokes.
		assertEquals(1, count(doc, 3));
		assertEquals(1, count(doc, 4));
		// The first object of type 5 casts to LogLink; its ends must be a place and then a
		// transition.
		LogLink arc = (LogLink) doc.getLogicalManager().iterator(5).next();
		assertTrue(arc.getSrc() instanceof PLogPlace && arc.getDest() instanceof PLogTrans);
		PToolReport shortcut = null;
		for (ToolGraph tg : doc.getCurrentPage())
			if (tg instanceof PToolReport)
				shortcut = (PToolReport) tg;
		assertSame(doc.getMediator().getGraph(arc.getSrc()), shortcut.getSource());
	}

	@Test
	void editsPlacesTransitionsAndArcsInTheirBoxes() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		// setProperties opens a modal box, so it is queued rather than run through onEdt, leaving
		// the test thread free to drive the box.
		javax.swing.SwingUtilities.invokeLater(net.up::setProperties);
		Dialog box = dialog(5000);
		onEdt(() -> { find(box, JCheckBox.class).get(0).setSelected(false); return null; });
		// an empty name is refused, the box stays
		setText(box, 0, "");
		pressLater(box, "OK");
		// The refusal comes as another dialog; closing it returns to the box, which is then filled
		// correctly.
		Dialog error = dialogBut(box);
		onEdt(() -> { error.dispose(); return null; });
		setText(box, 0, "Up");
		// Field 2 holds the initial marking: the "3" typed here is read back below as Init 3.
		setText(box, 2, "3");
		press(box, "OK");
		Logical up = doc.getMediator().getLogical(net.up);
		// The name is polled rather than read at once, and Init is only checked after it has
		// changed.
		waitFor(() -> "Up".equals(up.getProperty("Name")), 5000);
		assertEquals(3L, ((CvtLong) up.getProperty("Init")).Long());

		javax.swing.SwingUtilities.invokeLater(net.fail::setProperties);
		Dialog trans = dialog(5000);
		// the other transition's name, or an empty one, is refused, the box stays
		for (String name : new String[] { (String) doc.getMediator().getLogical(net.repair).getProperty("Name"), "" }) {
			setText(trans, 0, name);
			pressLater(trans, "OK");
			Dialog refused = dialogBut(trans);
			onEdt(() -> { refused.dispose(); return null; });
		}
		setText(trans, 0, "Fail");
		// Field 1 holds the rate and field 4 the code; they come out below as "delay exp(0.002);"
		// and "do { x = 1 }".
		setText(trans, 1, "0.002");
		setText(trans, 4, "x = 1");
		press(trans, "OK");
		waitFor(() -> !trans.isShowing(), 5000);
		String model = onEdt(() -> model(doc));
		assertTrue(model.contains("delay exp(0.002);") && model.contains("do { x = 1 }"), model);
		assertEquals("Fail", doc.getMediator().getLogical(net.fail).getProperty("Name"));

		javax.swing.SwingUtilities.invokeLater(net.arcs[0]::setProperties);
		Dialog arc = dialog(5000);
		setText(arc, 0, "2");
		press(arc, "OK");
		// Once weight 2 is seen, one undo must bring the arc back to weight 1, its value in the
		// net as built.
		waitFor(() -> ((CvtLong) doc.getMediator().getLogical(net.arcs[0]).getProperty("Weight")).Long() == 2, 5000);
		onEdt(() -> { doc.undo(); return null; });
		assertEquals(1L, ((CvtLong) doc.getMediator().getLogical(net.arcs[0]).getProperty("Weight")).Long());
	}

	@Test
	void refusesADownstreamArcOfLessThanOneToken() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		// arcs[1] runs from the fail transition to the down place: the downstream arc in the
		// test's name.
		javax.swing.SwingUtilities.invokeLater(net.arcs[1]::setProperties);
		Dialog arc = dialog(5000);
		setText(arc, 0, "0");
		pressLater(arc, "OK");
		// Waits for any other showing dialog, the refusal of weight 0, then closes every such
		// dialog.
		waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof Dialog && w != arc && w.isShowing())
					return true;
			return false;
		}, 5000);
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof Dialog && w != arc && w.isShowing())
				onEdt(() -> { w.dispose(); return null; });
		// The arc box is still open after the refusal, and Cancel keeps weight 1.
		assertTrue(arc.isShowing());
		press(arc, "Cancel");
		assertEquals(1L, ((CvtLong) doc.getMediator().getLogical(net.arcs[1]).getProperty("Weight")).Long());
	}

	@Test
	void inhibitorAndAbsorbingArcsFromTheArcMenuRuleTheFirings() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		Logical up = doc.getMediator().getLogical(net.up), down = doc.getMediator().getLogical(net.down);
		PLogTrans fail = (PLogTrans) doc.getMediator().getLogical(net.fail);
		// Set before simulStart; the steps below fire the transitions themselves.
		doc.getDocOptions().setProperty("Simul", "RunAtStart", false);
		popup(Arrays.asList((ToolGraph) net.arcs[0]), "Inhibitor arc");
		// The inhibitor item stores weight -1 on the arc from up to fail.
		assertEquals(-1L, ((CvtLong) doc.getMediator().getLogical(net.arcs[0]).getProperty("Weight")).Long());
		act("simulStart");
		// While up holds its one token, the inhibitor arc makes fail invalid.
		assertFalse(fail.isValid());
		act("simulStop");

		popup(Arrays.asList((ToolGraph) net.arcs[0]), "Absorbing arc");
		// With three tokens in up, firing fail through the absorbing arc leaves up at 0 rather
		// than 2 and puts a single token in down.
		up.setProperty("Init", new CvtLong(3));
		act("simulStart");
		assertTrue(onEdt(() -> ((PNetManager) doc.getLogicalManager()).getSimulator().fireTransition(fail)));
		assertEquals(0, ((PLogPlace) up).getMarking());
		assertEquals(1, ((PLogPlace) down).getMarking());
		act("simulStop");

		popup(Arrays.asList((ToolGraph) net.arcs[0]), "Normal arc");
		// Back to a normal arc, the input is written as "in 1;" again.
		assertTrue(model(doc).contains("in 1;"));
	}

	@Test
	void editsTheDataTables() throws Exception {
		Document doc = newDoc();
		repairable(doc, 1e-3, 0.1);
		onEdt(() -> {
			for (PanelEditLog panel : find(appl().getFrame().getContentPane(), PanelEditLog.class)) {
				// The place panel gets no new row: it edits row 1, the second place, whose init of
				// 4 comes out as "place 2 "P2" init 4;". Every other panel adds a row and edits
				// its last one.
				if (!(panel instanceof PPanelEditPlace))
					for (AbstractButton b : find(panel, AbstractButton.class))
						if (b.getAction() instanceof GrifAbstractAction && "GLOBAL_ADD".equals(((GrifAbstractAction) b.getAction()).getKey()))
							b.doClick();
				javax.swing.table.TableModel m = panel.getModel();
				int last = m.getRowCount() - 1;
				// The column index differs per panel. Var1 is typed as "2" and written as 2.0, and
				// the table and statistic go in as expressions.
				if (panel instanceof PPanelEditPlace)
					m.setValueAt("4", 1, 3);
				else if (panel instanceof PPanelEditMsg)
					m.setValueAt("2", last, 3);
				else if (panel instanceof PPanelEditTab)
					m.setValueAt("1, Var1 + 1", last, 2);
				else if (panel instanceof PPanelEditStat)
					m.setValueAt("Var1 * #2", last, 1);
			}
			return null;
		});
		// a statistic that is not an expression of the engine's language is refused with its error
		javax.swing.table.TableModel stat = onEdt(() -> find(appl().getFrame().getContentPane(), PPanelEditStat.class).get(0).getModel());
		// Queued with invokeLater because the refusal opens a modal dialog that would block an
		// onEdt call; the earlier "Var1 * #2" survives, as the model check shows.
		javax.swing.SwingUtilities.invokeLater(() -> stat.setValueAt("#2 *", stat.getRowCount() - 1, 1));
		Dialog refused = dialog(5000);
		// The error label starts with "Syntax error : " followed by the refused text.
		assertFalse(find(refused, javax.swing.JLabel.class, l -> String.valueOf(l.getText()).startsWith("Syntax error : #2 *")).isEmpty());
		onEdt(() -> { refused.dispose(); return null; });
		String model = model(doc);
		for (String part : new String[] { "place 2 \"P2\" init 4;", "var Var1 = 2.0;", "table Tab1 = [1, Var1 + 1];", "observe Stat1 = Var1 * #2;" })
			assertTrue(model.contains(part), part + " in " + model);
	}

	@Test
	void findsAndReplacesInTheNames() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		Logical fail = doc.getMediator().getLogical(net.fail), repair = doc.getMediator().getLogical(net.repair);
		fail.setProperty("Name", "PumpFail");
		repair.setProperty("Name", "PumpRepair");
		actLater("findReplace");
		Dialog box = dialog(5000);
		// Selects the second entry of the box's first combo before the search and replacement
		// texts are typed.
		onEdt(() -> { find(box, JComboBox.class).get(0).setSelectedIndex(1); return null; });
		setText(box, 0, "Pump");
		setText(box, 1, "Valve");
		press(box, "OK");
		// Both names beginning with Pump must change, so polling one and checking the other covers
		// every match.
		waitFor(() -> "ValveRepair".equals(repair.getProperty("Name")), 5000);
		assertEquals("ValveFail", fail.getProperty("Name"));
	}

	@Test
	void reversesALinkFromItsMenu() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		onEdt(() -> {
			// Only the arc is selected when the menu item runs.
			doc.getGraphicManager().clearAllSelection();
			doc.getGraphicManager().setSelected(net.arcs[0], true);
			return null;
		});
		popup(Arrays.asList((ToolGraph) net.arcs[0]), "Reverse the link");
		LogLink arc = (LogLink) doc.getMediator().getLogical(net.arcs[0]);
		// arcs[0] ran from up to fail; after reversal both the graphic source and the logical ends
		// are swapped.
		assertSame(net.fail, net.arcs[0].getSource());
		assertSame(doc.getMediator().getLogical(net.fail), arc.getSrc());
		assertSame(doc.getMediator().getLogical(net.up), arc.getDest());
	}

	@Test
	void savesAndReopensEqual() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		onEdt(() -> {
			// An inhibitor weight, a constant and a variable are added so that the saved XML
			// covers those kinds of objects.
			doc.getMediator().getLogical(net.arcs[0]).setProperty("Weight", new CvtLong(-1));
			Petri.Doc.PLogCst cst = new Petri.Doc.PLogCst("K", 2.5);
			new Cvt.Cmd.CmdLogDataAdd(doc, doc.getLogicalManager(), cst).firstdo();
			Petri.Doc.PLogVar var = new Petri.Doc.PLogVar("x", 3L);
			new Cvt.Cmd.CmdLogDataAdd(doc, doc.getLogicalManager(), var).firstdo();
			return null;
		});
		File file = new File(_dir, "net.jpn");
		// Save, XML snapshot, close and reopen all run in one event-thread task, with the snapshot
		// taken right after saving.
		String saved = onEdt(() -> {
			assertTrue(appl().saveDocument(doc, file));
			String x = xml(doc);
			assertTrue(appl().selectedClose());
			assertTrue(appl().selectedOpen(file, "", true));
			return x;
		});
		// The reopened document is the application's current one: a different object from doc,
		// with identical XML.
		Document reopened = appl().getDocument();
		assertFalse(reopened == doc);
		assertEquals(saved, onEdt(() -> xml(reopened)));
	}

	@Test
	void simulatesStepByStep() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		doc.getDocOptions().setProperty("Simul", "RunAtStart", false);
		PLogPlace up = (PLogPlace) doc.getMediator().getLogical(net.up), down = (PLogPlace) doc.getMediator().getLogical(net.down);
		act("simulStart");
		assertEquals("simul", doc.getDocMode());
		PSimulator sim = ((PNetManager) doc.getLogicalManager()).getSimulator();
		assertTrue(((PLogTrans) doc.getMediator().getLogical(net.fail)).isValid());
		assertFalse(((PLogTrans) doc.getMediator().getLogical(net.repair)).isValid());
		// Two press-release-click rounds at a point 5 pixels inside fail, with click counts 1 and
		// then 2; the double click fires fail, moving the token from up to down.
		onEdt(() -> {
			View v = appl().getView();
			int x = (int) net.fail.getX() + 5, y = (int) net.fail.getY() + 5;
			for (int clicks = 1; clicks <= 2; clicks++) {
				mouse(v, MouseEvent.MOUSE_PRESSED, x, y, clicks, false);
				mouse(v, MouseEvent.MOUSE_RELEASED, x, y, clicks, false);
				mouse(v, MouseEvent.MOUSE_CLICKED, x, y, clicks, false);
			}
			return null;
		});
		assertEquals(0, up.getMarking());
		assertEquals(1, down.getMarking());
		// simulNext fires repair, the only valid transition, which brings the token back; the
		// fired sequence then holds 2 firings.
		act("simulNext");
		assertEquals(1, up.getMarking());
		assertEquals(2, sim.getFiredSequence().size());
		act("simulStop");
		// Stopping returns to create mode, drops the simulator and clears the marking property.
		assertEquals("create", doc.getDocMode());
		assertNull(((PNetManager) doc.getLogicalManager()).getSimulator());
		assertNull(up.getProperty(PLogPlace.PROP_MARKING));
	}

	@Test
	void computesTheMeanAvailabilityOfARepairableComponent() throws Exception {
		Document doc = newDoc();
		// lambda is the fail rate and mu the repair rate of the net; t matches the single compute
		// time given in the options below.
		double lambda = 1e-3, mu = 0.1, t = 1000;
		PetriTestKit.Net net = repairable(doc, lambda, mu);
		// 400 histories and one compute time of "1000".
		mocaOptions(doc, 400, "1000");
		act("moca");
		Dialog box = dialog(30000);
		List<String> tabs = new ArrayList<String>();
		onEdt(() -> {
			for (javax.swing.JTabbedPane tp : find(box, javax.swing.JTabbedPane.class))
				for (int i = 0; i < tp.getTabCount(); i++)
					tabs.add(tp.getTitleAt(i));
			return null;
		});
		press(box, "OK");
		// The tab titles were read before OK closed the box.
		assertTrue(tabs.contains("Statistics") && tabs.contains("Places") && tabs.contains("Transitions"), tabs.toString());
		MocaCAPointTime mean = lastMean(doc, doc.getResultBank().getDefaultCaseAnalysis(), net.avail);
		// Mean availability over [0, t] of a two-state component that starts up: mu/(lambda+mu) +
		// lambda/((lambda+mu)^2 t)(1 - exp(-(lambda+mu)t)). With lambda=0.001, mu=0.1 and t=1000
		// this is 0.990099 + 0.000098(1 - e^-101), about 0.990197.
		double exact = mu / (lambda + mu) + lambda / ((lambda + mu) * (lambda + mu) * t) * (1 - Math.exp(-(lambda + mu) * t));
		assertEquals(400, mean.getNb());
		// The tolerance is four standard errors of the mean: 4 * SD / sqrt(400) = SD / 5.
		assertEquals(exact, mean.getValue(), 4 * mean.getSD() / Math.sqrt(mean.getNb()));
	}

	@Test
	void dataActionsShowTheirTables() throws Exception {
		newDoc();
		// Each action key is paired with the panel class it must bring to the front of the tabbed
		// data panels.
		Object[][] actions = { { "tabs", PPanelEditTab.class }, { "places", PPanelEditPlace.class }, { "vars", PPanelEditMsg.class },
				{ "stats", PPanelEditStat.class } };
		for (Object[] a : actions) {
			act((String) a[0]);
			assertTrue(((Class<?>) a[1]).isInstance(onEdt(() -> appl().getTabbedDataPanels().getSelectedComponent())), (String) a[0]);
		}
	}

	@Test
	void monteCarloDataBoxSetsTheHistories() throws Exception {
		Document doc = newDoc();
		actLater("configMoca");
		Dialog box = dialog(5000);
		// Field 0 takes the number of histories.
		setText(box, 0, "123");
		press(box, "OK");
		waitFor(() -> doc.getDocOptions().getLongProperty("Moca", "NbrHistory") == 123, 5000);
		onEdt(() -> { doc.undo(); return null; });
		// One undo restores 1000, the value a new document starts with.
		assertEquals(1000, doc.getDocOptions().getLongProperty("Moca", "NbrHistory"));
	}

	@Test
	void linksDownPutsTheArcsUnderTheNodes() throws Exception {
		Document doc = newDoc();
		repairable(doc, 1e-3, 0.1);
		act("linksDown");
		// After linksDown the net's four arcs must come first in the page order, ahead of every
		// node graph.
		List<ToolGraph> page = new ArrayList<ToolGraph>(doc.getCurrentPage());
		for (int i = 0; i < page.size(); i++)
			assertEquals(i < 4, page.get(i) instanceof ToolLink);
	}
}
