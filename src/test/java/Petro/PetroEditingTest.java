/*
 * UI tests for editing Petro documents. Each test opens a new document through OAppl, draws a
 * small process with PetroEditingKit, then drives boxes, data-table models, contextual menus and
 * actions, and checks the resulting logicals, options or saved files. Swing work runs through
 * onEdt or invokeLater, and dialog waits for a modal box opened later. The class-level timeout
 * bounds each test at 60 seconds, and several checks use undo to show that an edit was recorded as
 * a command.
 */
package Petro;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.dialogBut;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.pressLater;
import static Petro.PetroEditingKit.act;
import static Petro.PetroEditingKit.click;
import static Petro.PetroEditingKit.draw;
import static Petro.PetroEditingKit.log;
import static Petro.PetroEditingKit.panel;
import static Petro.PetroEditingKit.press;
import static Petro.PetroEditingKit.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;
import Cvt.UiKit;
import Cvt.Util.File.GrifDirectories;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Tables.QModelTableCst;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogCost;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Planning.CvtPeriod;
import Petro.Planning.OPanelPlanning;
import Petro.Tables.OModelTableBlocProcessInput;
import Petro.Tables.OModelTableBlocProcessOutput2;
import Petro.Tables.OModelTableBlocTeam;
import Petro.Tables.OModelTableContrib;
import Petro.Tables.OModelTableFlow;
import Petro.Tables.OModelTableTab;
import Petro.Tables.OModelTableTabProfil;
import Petro.Tables.OModelTableVar;

import Util.Bean.CvtBool;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editing jobs of Petro behind its licence check: its tools, boxes, data tables, flows, dates,
 * costs, maintenance planning, menus and the document saved and reopened.
 */
@Timeout(60)
class PetroEditingTest
{
	@TempDir
	File _dir;

	private static OAppl appl() throws Exception
	{
		return (OAppl) PetroEditingKit.appl(OAppl.class, "Petro");
	}

	private static Document newDoc() throws Exception
	{
		OAppl appl = appl();
		// The new document is created on the event thread, like every Swing step here.
		return onEdt(() -> appl.selectedNew());
	}

	/** An input feeding a compressor feeding an output, a tank, a flare and a converging connector */
	private static ToolGraph[] process(Document doc) throws Exception
	{
		// Graphics are returned in a fixed order used by index elsewhere: 0 input, 1 machine, 2
		// output, 3 tank, 4 torch, 5 connector; two links chain input, machine and output.
		return onEdt(() -> {
			ToolGraph in = draw(doc, "BlocProcessInput", 40, 40), machine = draw(doc, "RotatingMachine", 200, 40);
			ToolGraph out = draw(doc, "BlocProcessOutput", 360, 40);
			PetroEditingKit.link("Link", in, machine);
			PetroEditingKit.link("Link", machine, out);
			return new ToolGraph[] { in, machine, out, draw(doc, "BlocTank", 40, 160), draw(doc, "BlocTorch", 200, 160),
					draw(doc, "Connector", 360, 160) };
		});
	}

	private static TableModel model(Class<? extends TableModel> cls) throws Exception
	{
		// panel finds the edit panel whose model has the given class.
		return panel(cls).getModel();
	}

	@Test
	void drawsWithTheToolsOfTheProcessAndOfTheUtilities() throws Exception
	{
		Document doc = newDoc();
		ToolGraph[] p = process(doc);
		// Listed in the order process returns the graphics.
		Class<?>[] kinds = { OLogBlocProcessInput.class, OLogRotatingMachine.class, OLogBlocProcessOutput.class, OLogBlocTank.class,
				OLogBlocTorch.class, OLogConnectConvDiv.class };
		for (int i = 0; i < p.length; i++)
			assertSame(kinds[i], log(doc, p[i]).getClass());
		// The first logical of type 22, cast to LogLink, is the input-to-machine link, since it
		// was drawn first.
		LogLink link = (LogLink) doc.getLogicalManager().iterator(22).next();
		assertSame(log(doc, p[0]), link.getSrc());
		assertSame(log(doc, p[1]), link.getDest());
		String[] tools = { "BlocRampUp", "BlocStat", "BlocRessourceTeam", "BlocRessourceSpare", "BlocRessourceCCF", "BlocRessourceTimer",
				"ConnectorSep", "ConnectorTorch" };
		Class<?>[] others = { OLogBlocRampUp.class, OLogBlocStat.class, OLogBlocRessourceTeam.class, OLogBlocRessourceSpare.class,
				OLogBlocRessourceCCF.class, OLogBlocRessourceTimer.class, OLogConnectSep.class, OLogConnectTorch.class };
		for (int i = 0; i < tools.length; i++)
		{
			// Four per row, 120 apart: for i = 5, x = 40 + 120 = 160 and y = 280 + 100 = 380; k is
			// an effectively final copy for the lambda.
			int x = 40 + (i % 4) * 120, y = 280 + (i / 4) * 100, k = i;
			assertSame(others[i], onEdt(() -> log(doc, draw(doc, tools[k], x, y)).getClass()));
		}
		OAppl appl = appl();
		onEdt(() -> {
			// In utility mode a new document offers the utility tools; process mode is set back so
			// later tests draw process blocks.
			appl.getModes().setValue(appl.getModes().getMode(OAppl.MODE_UTILITY_ID));
			Document util = appl.selectedNew();
			assertSame(OLogBlocUtilityInput.class, log(util, draw(util, "BlocUtilityInput", 40, 40)).getClass());
			assertSame(OLogBlocUtilityOutput.class, log(util, draw(util, "BlocUtilityOutput", 200, 40)).getClass());
			appl.getModes().setValue(appl.getModes().getMode(OAppl.MODE_PROCESS_ID));
			return null;
		});
	}

	@Test
	void editsTheRotatingMachineInItsBoxTabs() throws Exception
	{
		Document doc = newDoc();
		ToolGraph machine = process(doc)[1];
		// setProperties opens a modal box, so it runs later and dialog waits for the box.
		SwingUtilities.invokeLater(machine::setProperties);
		Dialog box = dialog(10000);
		JTabbedPane tabs = find(box, JTabbedPane.class).get(0);
		int before = tabs.getTabCount();
		onEdt(() -> {
			// The name field is found by its default name.
			find(box, JTextField.class).stream().filter(t -> "CentrifugalCompressor1".equals(t.getText())).findFirst().get().setText("K101");
			for (JCheckBox c : find(box, JCheckBox.class))
				if (c.getText().equals("With preventive maintenance") || c.getText().equals("Degraded failures"))
					c.doClick();
			return null;
		});
		// Each of the two checkboxes adds one tab.
		assertEquals(before + 2, tabs.getTabCount());
		press(box, "OK");
		OLogRotatingMachine log = (OLogRotatingMachine) log(doc, machine);
		assertEquals("K101", log.getProperty("Name"));
		assertTrue(log.getBoolProperty(OLogRotatingMachine.PROP_WITH_PM) && log.getBoolProperty(OLogRotatingMachine.PROP_WITH_DEGRADED_FAILURE));
		// Undo restores the old name, so the whole box edit is one undoable command.
		onEdt(() -> { doc.undo(); return null; });
		assertEquals("CentrifugalCompressor1", log.getProperty("Name"));
	}

	@Test
	void addsAndEditsTheRowsOfTheDataTables() throws Exception
	{
		Document doc = newDoc();
		ToolGraph[] p = process(doc);
		onEdt(() -> {
			for (Class<? extends TableModel> cls : Arrays.asList(QModelTableCst.class, OModelTableVar.class, OModelTableTab.class,
					OModelTableTabProfil.class, OModelTableContrib.class))
				click(panel(cls), "GLOBAL_ADD");
			TableModel cst = model(QModelTableCst.class), var = model(OModelTableVar.class);
			cst.setValueAt("K", 0, 1);
			cst.setValueAt("2.5", 0, 3);
			@SuppressWarnings("unchecked")
			Map<String, Object> define = (Map<String, Object>) var.getValueAt(0, 3);
			define.put("Define", new FormatLogicals("K * 2"));
			var.setValueAt(define, 0, 3);
			model(OModelTableBlocProcessInput.class).setValueAt("120", 0, 6);
			return null;
		});
		// The variable added is the first logical of type 100.
		OLogVar var = (OLogVar) doc.getLogicalManager().iterator(100).next();
		assertEquals("K * 2", var.getFLProperty("Define").getText());
		assertTrue(doc.getLogicalManager().iterator(105).next() instanceof QLogTab);
		assertTrue(doc.getLogicalManager().iterator(107).next() instanceof QLogTabProfils);
		assertTrue(doc.getLogicalManager().iterator(93).next() instanceof OLogContrib);
		assertEquals("120", onEdt(() -> String.valueOf(model(OModelTableBlocProcessInput.class).getValueAt(0, 6))));
		// a connector drawn shows in the table of every connector
		onEdt(() -> { act("connectors"); return null; });
		PanelEditLog connectors = onEdt(() -> find(appl().getFrame().getContentPane(), PanelEditLog.class).stream()
				.filter(pl -> pl.getModel().getRowCount() > 0 && pl.getModel().getValueAt(0, 0).equals(log(doc, p[5]).getProperty("Name"))).findFirst()
				.orElse(null));
		assertTrue(connectors != null);
	}

	@Test
	void addsAFlowOfWhichTheInputsGetAQuantity() throws Exception
	{
		Document doc = newDoc();
		process(doc);
		act("editFlows");
		onEdt(() -> { click(panel(OModelTableFlow.class), "GLOBAL_ADD"); return null; });
		// A new document has one flow, so adding one gives two.
		assertEquals(2, doc.getLogicalManager().collect(89).size());
		TableModel inputs = model(OModelTableBlocProcessInput.class);
		// One column per flow: 7 with one flow, 8 with two; the new column 7 is editable.
		assertEquals(8, (int) onEdt(inputs::getColumnCount));
		assertTrue(onEdt(() -> inputs.isCellEditable(0, 7)));
		// Undo removes the added flow, and the one left is an OLogFlow.
		onEdt(() -> { doc.undo(); return null; });
		assertEquals(1, doc.getLogicalManager().collect(89).size());
		assertTrue(doc.getLogicalManager().collect(89).iterator().next() instanceof OLogFlow);
	}

	/** The production tables show a column for each flow, on a new document and as flows come and go */
	@Test
	void productionTablesShowTheColumnOfEachFlow() throws Exception
	{
		Document doc = newDoc();
		process(doc);
		// The tables are collected once and checked again after flows change, so they must update
		// in place.
		List<JTable> tables = onEdt(() -> {
			List<JTable> res = new java.util.ArrayList<JTable>();
			for (PanelEditLog p : find(appl().getFrame().getContentPane(), PanelEditLog.class))
				if (p.getModel().getClass() == OModelTableBlocProcessInput.class || p.getModel().getClass() == OModelTableBlocProcessOutput2.class)
					res.add(p.getTable());
			return res;
		});
		assertEquals(2, tables.size());
		// Column 6 is named after the default flow and its unit.
		for (JTable t : tables)
			assertEquals("defaultFlow (m3/d)", onEdt(() -> t.getColumnName(6)));
		act("editFlows");
		onEdt(() -> { click(panel(OModelTableFlow.class), "GLOBAL_ADD"); return null; });
		for (JTable t : tables)
			assertEquals(8, (int) onEdt(t::getColumnCount));
		onEdt(() -> { doc.undo(); return null; });
		for (JTable t : tables)
			assertEquals(7, (int) onEdt(t::getColumnCount));
	}

	@Test
	void setsTheDatesOfTheComputationInTheirBox() throws Exception
	{
		Document doc = newDoc();
		// The action opens a modal box, so it runs later; the checked exception is wrapped because
		// Runnable cannot throw it.
		SwingUtilities.invokeLater(() -> { try { act("configDates"); } catch (Exception e) { throw new RuntimeException(e); } });
		Dialog box = dialog(10000);
		onEdt(() -> {
			// The third radio button and text fields 4 and 5 are taken by position; the expected
			// option string reflects these choices.
			find(box, JRadioButton.class).get(2).doClick();
			List<JTextField> fields = find(box, JTextField.class);
			fields.get(4).setText("2024/01/01");
			fields.get(5).setText("2027/01/01");
			return null;
		});
		press(box, "OK");
		assertEquals("calendar 2024/01/01 2027/01/01 YEAR", doc.getDocOptions().getProperty("Moca", "ComputeTimes"));
	}

	@Test
	void addsACostAndEditsItsPeriodsInItsBox() throws Exception
	{
		Document doc = newDoc();
		act("editCosts");
		PanelEditLog costs = onEdt(() -> find(appl().getFrame("MENU_NET_COSTS", false)._parent, PanelEditLog.class).get(0));
		onEdt(() -> {
			click(costs, "GLOBAL_ADD");
			click(costs, "GLOBAL_ADD");
			// Selecting the second row makes the edit open the box of the second cost.
			costs.getTable().setRowSelectionInterval(1, 1);
			return null;
		});
		SwingUtilities.invokeLater(() -> click(costs, "GLOBAL_EDIT"));
		Dialog box = dialog(10000);
		// The two costs come back in the order they were added.
		Iterator<? extends Logical> logs = doc.getLogicalManager().iterator(94);
		Logical first = logs.next(), second = logs.next();
		// the name of the other cost is refused, the box stays
		onEdt(() -> {
			find(box, JCheckBox.class).get(0).setSelected(false);
			find(box, JTextField.class).get(1).setText(String.valueOf(first.getProperty("Name")));
			return null;
		});
		// OK is pressed later because it opens an error box; dialogBut waits for a dialog other
		// than the cost box.
		pressLater(box, "OK");
		Dialog error = dialogBut(box);
		onEdt(() -> { error.dispose(); return null; });
		// The box stays open because the duplicate name was refused.
		assertTrue(box.isShowing());
		onEdt(() -> {
			find(box, JTextField.class).get(1).setText("Rent");
			// Adds a period, and its column 3 then receives the cost 250.
			for (AbstractButton b : find(box, AbstractButton.class))
				if ("Add".equals(b.getText()))
					b.doClick();
			find(box, JTable.class).get(0).getModel().setValueAt("250", 0, 3);
			return null;
		});
		press(box, "OK");
		OLogCost cost = (OLogCost) second;
		// The edits land in the second cost, the one selected.
		assertEquals("Rent", cost.getProperty("Name"));
		assertEquals("250", cost.getPlanning().getDefinedPeriods().get(0).getFLProperty("Cost").getText());
	}

	@Test
	void maintenancePlanningListsThePeriodsAndOpensTheirComponent() throws Exception
	{
		Document doc = newDoc();
		OLogRotatingMachine machine = (OLogRotatingMachine) log(doc, process(doc)[1]);
		machine.setProperty(OLogRotatingMachine.PROP_WITH_PM, CvtBool.True);
		// Adds a period named Stop with 100 and 24; the table below shows the 100 as 100.0 in
		// column 2.
		machine.getDetailedPlanning().getDefinedPeriods().add(new CvtPeriod("Stop", 100, 24));
		act("editPlanningMaintenance");
		OPanelPlanning planning = onEdt(() -> find(appl().getFrame("MENU_NET_PLANNING_MAINTENANCE", false)._parent, OPanelPlanning.class).get(0));
		JTable table = find(planning, JTable.class).get(0);
		assertEquals("CentrifugalCompressor1 Stop 100.0", onEdt(() -> table.getValueAt(0, 0) + " " + table.getValueAt(0, 1) + " " + table.getValueAt(0, 2)));
		// edit opens the component's box on its preventive maintenance tab; Cancel then leaves the
		// document unchanged.
		SwingUtilities.invokeLater(() -> planning.edit(0));
		Dialog box = dialog(10000);
		assertEquals("Preventive maintenance", onEdt(() -> {
			JTabbedPane tabs = find(box, JTabbedPane.class).get(0);
			return tabs.getTitleAt(tabs.getSelectedIndex());
		}));
		press(box, "Cancel");
	}

	/** @return the item of that text of the contextual menu of the graphics */
	private static JMenuItem item(List<ToolGraph> graphs, String text) throws Exception
	{
		return onEdt(() -> {
			// The mouse event is a popup trigger at 100,100 with one click, which the manager uses
			// to build the menu for the graphics.
			JPopupMenu menu = appl().getContextualActionsManager().getPopupMenu(graphs,
					new MouseEvent(appl().getView(), MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, true));
			for (Component c : menu.getComponents())
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					return (JMenuItem) c;
			// Fails when no item has that exact text.
			throw new AssertionError("no item " + text);
		});
	}

	@Test
	void contextualMenusOfTheLinksAndComponentsAct() throws Exception
	{
		Document doc = newDoc();
		ToolGraph[] p = process(doc);
		ToolBLink link = (ToolBLink) doc.getMediator().getGraph(doc.getLogicalManager().iterator(22).next());
		onEdt(() -> { doc.getGraphicManager().setSelected(link, true); return null; });
		onEdt(() -> { item(Arrays.asList((ToolGraph) link), "Manual links").doClick(); return null; });
		// Manual links turns automatic points off, and Automatic links turns them back on.
		assertFalse(link.isAutoPoint());
		onEdt(() -> { item(Arrays.asList((ToolGraph) link), "Automatic links").doClick(); return null; });
		assertTrue(link.isAutoPoint());
		onEdt(() -> { item(Arrays.asList(p[1]), "Add an additional failure").doClick(); return null; });
		assertEquals(CvtBool.True, log(doc, p[1]).getProperty(OLogRotatingMachine.PROP_WITH_ADDITIONAL_FAILURES));
		// a subsystem made from the menu, nothing selected
		onEdt(() -> { doc.getGraphicManager().clearAllSelection(); return null; });
		// With nothing selected, the action still puts a group on the current page.
		act("glueSubSys");
		assertTrue(doc.getCurrentPage().stream().anyMatch(tg -> tg instanceof ToolGlueGroup));
	}

	@Test
	void savesTheSelectedComponentsAndTheirLinksAsATemplate() throws Exception
	{
		Document doc = newDoc();
		ToolGraph[] p = process(doc);
		List<ToolGraph> chain = Arrays.asList(p[0], p[1], p[2]);
		JMenuItem item = onEdt(() -> {
			doc.getGraphicManager().clearAllSelection();
			chain.forEach(tg -> doc.getGraphicManager().setSelected(tg, true));
			// The item is built while the chain is selected.
			return item(chain, "Create a template from the selection...");
		});
		// The item opens a modal box that asks for the template name.
		SwingUtilities.invokeLater(item::doClick);
		Dialog box = dialog(10000);
		onEdt(() -> { find(box, JTextField.class).get(0).setText("Chain"); return null; });
		press(box, "OK");
		// The template is saved under the user's Petro template folder and deleted in finally,
		// even if a check fails.
		File file = new File(GrifDirectories.getUserTemplateDir("Petro"), "Chain.petro");
		try
		{
			assertTrue(onEdt(() -> appl().selectedOpen(file, "", false)));
			Document template = appl().getDocument();
			// Three components plus their two links give five graphics; the template also holds
			// one flow.
			assertEquals(5, template.getCurrentPage().size());
			assertEquals(2, template.getLogicalManager().collect(22).size());
			assertEquals(1, template.getLogicalManager().collect(89).size());
			// Graphic 1 of the template is the copy of the machine and keeps its name.
			assertEquals(log(doc, p[1]).getProperty("Name"), log(template, template.getCurrentPage().get(1)).getProperty("Name"));
			onEdt(() -> appl().selectedClose());
		}
		finally
		{
			file.delete();
		}
	}

	@Test
	void importsABlockDiagramAsComponentsAndLinks() throws Exception
	{
		Document doc = newDoc();
		// importJbd imports a block diagram and returns its logical manager; nodes are found by
		// name and type.
		DataManager mng = PetroEditingKit.importJbd(doc, _dir);
		OLogRotatingMachine p1 = (OLogRotatingMachine) mng.findByName(80, "P1"), p2 = (OLogRotatingMachine) mng.findByName(80, "P2");
		assertEquals(Arrays.asList(mng.findByName(71, "S")), p1.getPreviousNodes());
		assertEquals(Arrays.asList(p2), p1.getNextNodes());
		assertEquals(Arrays.asList(mng.findByName(72, "T")), p2.getNextNodes());
		assertEquals("0.01 10.0", p2.getFLProperty("LambdaC").getText() + " " + p2.getFLProperty("MttrC").getText());
		List<Page> pages = doc.getGraphicManager().getPages();
		// The last page holds the seven imported graphics.
		assertEquals(7, pages.get(pages.size() - 1).size());
	}

	/** A document imported as a subsystem, undone and done again: its pages go with it, its graphics stay in the group */
	@Test
	void importsADocumentAsASubsystemThatUndoAndRedoRestore() throws Exception
	{
		Document part = newDoc();
		process(part);
		File file = new File(_dir, "part.petro");
		assertTrue(onEdt(() -> appl().saveDocument(part, file)));
		Document doc = newDoc();
		int pages = doc.getGraphicManager().getPages().size();
		// An empty selection gives the menu of the page; chooseFile answers the file box that
		// opens.
		JMenuItem item = item(List.of(), "Import a subsystem model");
		SwingUtilities.invokeLater(item::doClick);
		UiKit.chooseFile(file);
		// The current page holds a single graphic once the import has grouped everything.
		UiKit.waitFor(() -> doc.getCurrentPage().size() == 1);
		onEdt(() -> { doc.undo(); return null; });
		// The page count never changes: the imported pages leave with the command, and undo also
		// empties the current page.
		assertEquals(pages, doc.getGraphicManager().getPages().size());
		assertTrue(doc.getCurrentPage().isEmpty());
		onEdt(() -> { doc.redo(); return null; });
		assertEquals(pages, doc.getGraphicManager().getPages().size());
		// The redone group holds the eight graphics of the saved process: six components and two
		// links.
		assertEquals(8, ((OBlocToolGroup) doc.getCurrentPage().get(0)).getGroup().size());
	}

	@Test
	void savedAndReopenedEqual() throws Exception
	{
		Document doc = newDoc();
		process(doc);
		onEdt(() -> {
			draw(doc, "BlocStat", 40, 300);
			draw(doc, "BlocRessourceTeam", 200, 300);
			// Column 6 of the first team row takes 3.
			model(OModelTableBlocTeam.class).setValueAt("3", 0, 6);
			click(panel(QModelTableCst.class), "GLOBAL_ADD");
			click(panel(OModelTableFlow.class), "GLOBAL_ADD");
			return null;
		});
		File file = new File(_dir, "plant.petro");
		OAppl appl = appl();
		// The XML is taken before closing, so the reopened document must serialize to the same
		// text.
		String saved = onEdt(() -> {
			assertTrue(appl.saveDocument(doc, file));
			String x = xml(doc);
			assertTrue(appl.selectedClose());
			assertTrue(appl.selectedOpen(file, "", false));
			return x;
		});
		Document reopened = appl.getDocument();
		// The reopened document keeps the name of the file it was read from.
		assertEquals(file.getName(), reopened.getFile().getName());
		assertEquals(saved, onEdt(() -> xml(reopened)));
	}
}
