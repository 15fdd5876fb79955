/*
 * Drives the Petro application through its Swing interface and checks its computing features end
 * to end: export to a Petri12 net, computation of a production line with its result panels, the
 * Excel export of those panels, cost results, batches and auto-batches. The helper line() draws a
 * small process line and sets its options. compute(), choose() and later() run actions on the
 * event thread and wait for the windows or files they produce. mean() reads a case's engine
 * result, and computed() polls it until every case of a batch has one. Each test starts from a new
 * document and disposes every results box it opened.
 */
package Petro;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.waitFor;
import static Petro.PetroEditingKit.click;
import static Petro.PetroEditingKit.draw;
import static Petro.PetroEditingKit.log;
import static Petro.PetroEditingKit.panel;
import static Petro.PetroEditingKit.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBankDir;
import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifierArray;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;

import Cvt.Cmd.CmdLogModifierPropInit;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;
import Cvt.UiKit;

import Moca.Computation.MocaComputeType;
import Moca.Computation.MocaEngineManager;

import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.QDoc;
import Petri12.Tables.QModelTableCst;

import Petro.Cmd.OCmdBatchLaunch;
import Petro.Cmd.OCmdExportToPetriFile;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.Contrib.OPanelContributionsAll;
import Petro.Computation.Ihm.Cost.OPanelCosts;
import Petro.Computation.Ihm.Cost.OPanelCostsDetailed;
import Petro.Computation.Ihm.Cost.OPanelCostsPrices;
import Petro.Computation.Ihm.OPanelOutputResult;
import Petro.Computation.Ihm.OPanelProdHistograms;
import Petro.Computation.Ihm.OPanelRessourceComponent;
import Petro.Computation.Ihm.OPanelRessourceSpare;
import Petro.Computation.Ihm.OPanelRessourceTeam;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogCost;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportPetri12;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.PM.OPeriodMaintenance;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The computing jobs of Petro behind its licence check: the export to a Petri12 net, the
 * computation by the simulation engine's stand-in and its result panels, their export, batch and
 * auto-batch.
 */
@Timeout(120)
public class PetroComputeTest
{
	/**
	 * JUnit injects a fresh directory for each test, so exported files never collide between
	 * tests.
	 */
	@TempDir
	File _dir;

	/**
	 * Results boxes stay open after compute(), so they are disposed here; otherwise the window
	 * searches of later tests would scan them too.
	 */
	@AfterEach
	public void closeResults() throws Exception
	{
		// Windows are listed and disposed on the event thread, as Swing requires.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof OBoxComputationResults)
					w.dispose();
			return null;
		});
	}

	private static OAppl appl() throws Exception
	{
		// Casts the shared application instance to the Petro application class used by these
		// tests.
		return (OAppl) PetroEditingKit.appl(OAppl.class, "Petro");
	}

	/** Gives a property the format of that text, compiled in the document as its tables do. */
	static FormatLogicals fl(Logical log, String key, String text)
	{
		// The format is parented to the logical before compiling, so names in the text resolve
		// against that logical's document.
		FormatLogicals fl = new FormatLogicals(text);
		fl.setParent(log);
		FormatLogsCompileHelper helper = log.getDoc().getLogicalManager().getCompileHelper();
		// The helper is reset for this logical before each compile, which lets one helper serve
		// successive calls.
		helper.init(log.getDoc().getLogicalManager(), log);
		// A text that does not compile fails the test, with the text itself as the message.
		assertTrue(helper.action(fl), text);
		log.setProperty(key, fl);
		return fl;
	}

	/**
	 * Appends a quantity to the bloc's profile list; line() gives the input 100 and the output
	 * 1000.
	 */
	public static void profile(Logical bloc, String qty)
	{
		((OTabProfile) bloc.getProperty("Profiles")).getProfiles().add(new FormatLogicals(qty));
	}

	/**
	 * An input of 100 feeding compressors in series (failing at that rate, repaired in 10 h) feeding
	 * an output; computed at 1000 h over 400 histories.
	 */
	private static Document line(String... lambdas) throws Exception
	{
		// The new document becomes the selected one, which the application actions run by later()
		// then act on.
		Document doc = onEdt(() -> appl().selectedNew());
		onEdt(() -> {
			// Each bloc is linked to the previous one, so the loop builds a chain input, machine
			// 1, …, machine n, output from left to right.
			ToolGraph prev = draw(doc, "BlocProcessInput", 40, 40);
			profile(log(doc, prev), "100");
			for (int i = 0; i < lambdas.length; i++)
			{
				// Machines are placed 140 px apart starting at x = 180; the output then falls just
				// after the last machine.
				ToolGraph m = draw(doc, "RotatingMachine", 180 + 140 * i, 40);
				PetroEditingKit.link("Link", prev, m);
				Logical machine = log(doc, m);
				// Relative capacity is turned off so each machine's capacity does not depend on
				// the bloc before it; the relative-capacity test turns it back on.
				machine.setProperty("WithNkRel", new CvtBool(false));
				fl(machine, "LambdaC", lambdas[i]);
				fl(machine, "MttrC", "10");
				prev = m;
			}
			ToolGraph out = draw(doc, "BlocProcessOutput", 180 + 140 * lambdas.length, 40);
			PetroEditingKit.link("Link", prev, out);
			profile(log(doc, out), "1000");
			// 400 histories keep the Monte Carlo error within the tolerance of 3 used by the tests
			// on a production of 100.
			doc.getDocOptions().setProperty("Moca", "NbrHistory", 400L);
			doc.getDocOptions().setProperty("Moca", "ComputeTimes", "1000");
			return null;
		});
		return doc;
	}

	/** Runs an action of the application later on the event thread (it may open a modal box). */
	public static void later(String key)
	{
		// Taken on the test thread, so the lambda below uses the same application and frame.
		Cvt.Appl appl = Cvt.Appl.getAppl();
		// Posted with invokeLater instead of run in place, so a modal box opened by the action
		// cannot block the calling thread.
		SwingUtilities.invokeLater(() -> ((javax.swing.Action) appl.getActionMap().getAction(key)).actionPerformed(
				new java.awt.event.ActionEvent(appl.getFrame(), 0, key)));
	}

	/** Runs a computing action and waits for the results box of the default case it opens (not a late one of a batch). */
	public static OBoxComputationResults compute(String action) throws Exception
	{
		// One-element array so the polling lambda can store the box it finds.
		OBoxComputationResults[] box = new OBoxComputationResults[1];
		// Windows open before the action are excluded, so a box from an earlier computation is
		// never returned.
		List<Window> before = Arrays.asList(Window.getWindows());
		later(action);
		// Only the box titled "default" is taken; boxes of batch cases use other titles and may
		// open later.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof OBoxComputationResults && w.isShowing() && !before.contains(w) && "default".equals(((Dialog) w).getTitle()))
					box[0] = (OBoxComputationResults) w;
			return box[0] != null;
		}, 60000);
		// An empty event-thread task drains the events already queued, so the box's panels are
		// filled before the caller reads them.
		onEdt(() -> null);
		return box[0];
	}

	public static double num(JTable t, int row, int col)
	{
		// A "%" suffix is stripped, so percentage cells parse too: "12.5 %" gives 12.5.
		return Double.parseDouble(String.valueOf(t.getValueAt(row, col)).replace("%", "").trim());
	}

	public static JTable table(Container c)
	{
		// Takes the first table found under the container; the tests rely on each result panel's
		// main table coming first.
		return find(c, JTable.class).get(0);
	}

	/** Answers the file box now shown with that file. */
	public static void choose(File file) throws Exception
	{
		// The file box was opened by an action posted with later(), so this call answers it from
		// the test thread.
		UiKit.chooseFile(file);
		// The file existing is the sign that the write finished; up to 20 s are allowed.
		waitFor(file::exists, 20000);
		onEdt(() -> null);
	}

	public static QDoc read(File file) throws Exception
	{
		// The net is read into a fresh QDoc tied to the running application, so its logical
		// manager can be searched like a document's.
		return onEdt(() -> {
			QDoc q = new QDoc();
			q.setFlag(1);
			q.setAppl(Cvt.Appl.getAppl());
			q.initDoc();
			q.initWithQApplOption();
			GRIFMessages msgs = new GRIFMessages();
			// A failed read fails the test with the reader's messages as its text.
			assertTrue(DocumentProvider.create(file).read(q, 0, msgs), msgs.toString());
			return q;
		});
	}

	/** @return the last mean of that value observed by the engine, or NaN when not computed */
	public static double mean(Document doc, CaseAnalysis ca, String name) throws Exception
	{
		// Asks the case for the last point of that value's statistic; a case not yet computed
		// returns no result, hence NaN.
		CAResult<?> r = ca.getCAResult(100, MocaComputeType.STAT_TYPE5, ca.getTarget(doc.getLogicalManager().getComputeHelper(), 100, name));
		// computed() polls on this NaN to know when a batch case is done.
		return r == null ? Double.NaN : ((Moca.Computation.MocaCAPointTime) r.getLast()).getValue();
	}

	@Test
	void exportsTheDocumentToAPetri12NetFileWithAModelPastedForEachComponent() throws Exception
	{
		// Two compressors with lambdas 0.01 and 0.002, so each copy of the model is recognised by
		// its own constant.
		Document doc = line("0.01", "0.002");
		File file = new File(_dir, "net.jpp");
		// The action opens a file box; choose() below answers it.
		later("saveAsRDP_computed");
		choose(file);
		DataManager net = read(file).getLogicalManager();
		// each compressor has its own copy of its model's constants and variables
		assertEquals(0.01, ((Number) net.findByName(101, "CentrifugalCompressor1_lambda_C").getProperty("Init")).doubleValue(), 1e-12);
		assertEquals(0.002, ((Number) net.findByName(101, "CentrifugalCompressor2_lambda_C").getProperty("Init")).doubleValue(), 1e-12);
		assertNotNull(net.findByName(100, "CentrifugalCompressor1_state"));
		assertNotNull(net.findByName(100, "CentrifugalCompressor2_state"));
		// At least five of each kind per compressor model, ten in all for two.
		assertTrue(net.size(3) >= 2 * 5 && net.size(4) >= 2 * 5, "places and transitions of both models");

		// the export of one component (its contextual menu) holds its model alone
		File one = new File(_dir, "one.jpp");
		Logical k2 = doc.getLogicalManager().findByName(80, "CentrifugalCompressor2");
		// Run later because the command opens a file box that would block here.
		SwingUtilities.invokeLater(() -> new OCmdExportToPetriFile(doc, true, k2).firstdo());
		choose(one);
		net = read(one).getLogicalManager();
		assertNotNull(net.findByName(101, "CentrifugalCompressor2_lambda_C"));
		// Exporting only the second compressor leaves out the first compressor's constants.
		assertNull(net.findByName(101, "CentrifugalCompressor1_lambda_C"));
	}

	@Test
	void computesALineWhoseProductionIsTheAvailabilityOfItsMachines() throws Exception
	{
		Document doc = line("0.01", "0.002");
		OBoxComputationResults box = compute("out_rpc");
		// Availability of a machine is 1 / (1 + lambda · MTTR): 1/1.1 ≈ 0.909 and 1/1.02 ≈ 0.980,
		// so the line yields 100 · 0.891 ≈ 89.1.
		double a1 = 1 / (1 + 0.01 * 10), a2 = 1 / (1 + 0.002 * 10);
		OPanelOutputResult prod = find(box, OPanelOutputResult.class).get(0);
		// Row 0 is the single compute time of 1000 h.
		assertEquals(1000.0, num(table(prod), 0, 0));
		assertEquals(100 * a1 * a2, num(table(prod), 0, 1), 3.0);
		// The engine's own mean for the output flow agrees with the panel's table.
		assertEquals(100 * a1 * a2, mean(doc, doc.getResultBank().getDefaultCaseAnalysis(), "Output1_P_defaultFlow"), 3.0);
		// the mean of the availability chosen in the contextual menu of its chart stays chosen
		ChartPanel dispo = find(prod, ChartPanel.class, p -> p.getClass().isAnonymousClass() && p.isShowing()).get(0);
		// Each call opens the chart's popup by a right-button press flagged as popup trigger and
		// returns its last check item, so the menu is rebuilt every time.
		Callable<JCheckBoxMenuItem> mean20815 = () -> {
			dispo.dispatchEvent(new MouseEvent(dispo, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
			List<JCheckBoxMenuItem> items = find(dispo.getPopupMenu(), JCheckBoxMenuItem.class);
			return items.get(items.size() - 1);
		};
		onEdt(() -> {
			// Runs on the event thread, as does the check below, because it opens and clicks Swing
			// menus.
			mean20815.call().doClick();
			return null;
		});
		// Reopening the popup shows the item still selected, so the choice outlives the menu that
		// made it.
		assertTrue(onEdt(() -> mean20815.call().isSelected()));
	}

	/** Machines in relative capacity: the first at half the quantity of the input, the next at half the capacity of the first */
	@Test
	void aChainOfMachinesInRelativeCapacityFollowsItsReference() throws Exception
	{
		// Lambdas of 1e-9 make failures negligible, so the output depends only on capacities.
		Document doc = line("1e-9", "1e-9");
		onEdt(() -> {
			for (Object m : doc.getLogicalManager().collect(80))
			{
				((Logical) m).setProperty("WithNkRel", CvtBool.True);
				// Each machine runs at 50 % of the capacity before it: 100 · 0.5 · 0.5 = 25 at the
				// output.
				fl((Logical) m, "NkRel", "50");
			}
			return null;
		});
		compute("out_rpc");
		// With no failures the result is deterministic, hence the tight tolerance.
		assertEquals(25, mean(doc, doc.getResultBank().getDefaultCaseAnalysis(), "Output1_P_defaultFlow"), 1e-6);
	}

	/** A machine failing only by the common cause of a CCF bloc (0.01/h), its default repair in 100 h */
	@Test
	void aCommonCauseFailureStopsTheMachinesNamingItTillRepaired() throws Exception
	{
		Document doc = line("0.01");
		onEdt(() -> {
			Logical ccf = log(doc, draw(doc, "BlocRessourceCCF", 180, 300));
			fl(ccf, "lambdaCCF", "0.01");
			Logical m = doc.getLogicalManager().findByName(80, "CentrifugalCompressor1");
			// The machine's own critical failure is turned off, so it only stops through the CCF
			// bloc.
			m.setProperty("WithCF", new CvtBool(false));
			m.setProperty("WithCCF", new CvtBool(true));
			// The CCF property lists the blocs the machine depends on; here only the new one.
			m.setProperty("CCF", new FormatLogicals(List.of(ccf)));
			return null;
		});
		OBoxComputationResults box = compute("out_rpc");
		// available half of the time once steady, at first up: 50 + 50 (1 - e^-20) / 20 over 1000 h
		assertEquals(52.5, num(table(find(box, OPanelOutputResult.class).get(0)), 0, 1), 3.0);
	}

	@Test
	void simulationModeExportsTheNetAndShowsTheStateOfTheMachines() throws Exception
	{
		Document doc = line("0.01");
		PetroManager mng = (PetroManager) doc.getLogicalManager();
		Logical k1 = mng.findByName(80, "CentrifugalCompressor1");
		onEdt(() -> {
			// Looks up the simulation mode among the tool modes, as the mode selector would.
			for (Cvt.ToolsMode mode : appl().getModes().getToolsModes())
				if (Cvt.ToolsMode.SIMUL_MODE.equals(mode.getID()))
					appl().getModes().setValue(mode);
			return null;
		});
		// Switching the application's mode changes the document's mode too.
		assertEquals(Cvt.ToolsMode.SIMUL_MODE, doc.getDocMode());
		// Entering the mode builds a simulator holding data for each component; the compressor's
		// data carries a state.
		Petro.Simul.Data.SimDataOComponentWithAttributs data = onEdt(() -> mng.getSimulator().getSimData(k1, Petro.Simul.Data.SimDataOComponentWithAttributs.class));
		assertTrue(data.hasState());
		onEdt(() -> {
			// Returning to the first tool mode leaves simulation.
			appl().getModes().setValue(appl().getModes().getToolsModes().get(0));
			return null;
		});
		// Leaving the mode drops the simulator, so none is returned.
		assertNull(mng.getSimulator(true));
	}

	/**
	 * A compressor repaired by a team with a spare part, a flare, a tank, a ramp-up, a statistical
	 * bloc, a timer, a CCF bloc and a contribution: every result panel shows its figures and the
	 * results box exports them all.
	 */
	@Test
	void computesEveryComponentAndShowsAndExportsEveryResultPanel() throws Exception
	{
		Document doc = onEdt(() -> appl().selectedNew());
		onEdt(() -> {
			// Input, compressor, tank, ramp-up and output are in series; the flare hangs off the
			// compressor.
			ToolGraph in = draw(doc, "BlocProcessInput", 40, 40), m = draw(doc, "RotatingMachine", 180, 40), tank = draw(doc, "BlocTank", 320, 40);
			ToolGraph ramp = draw(doc, "BlocRampUp", 460, 40), out = draw(doc, "BlocProcessOutput", 600, 40), torch = draw(doc, "BlocTorch", 320, 160);
			ToolGraph team = draw(doc, "BlocRessourceTeam", 40, 300), spare = draw(doc, "BlocRessourceSpare", 180, 300);
			// These blocs are drawn unlinked; they only need to exist for their result panels.
			String[] others = { "BlocStat", "BlocRessourceTimer", "BlocRessourceCCF" };
			for (int i = 0; i < others.length; i++)
				draw(doc, others[i], 320 + 140 * i, 300);
			ToolGraph[][] links = { { in, m }, { m, tank }, { tank, ramp }, { ramp, out }, { m, torch } };
			for (ToolGraph[] l : links)
				PetroEditingKit.link("Link", l[0], l[1]);
			profile(log(doc, in), "100");
			profile(log(doc, out), "1000");
			Logical machine = log(doc, m);
			machine.setProperty("WithNkRel", new CvtBool(false));
			// The flare is also set to absolute capacity so it does not follow the compressor.
			log(doc, torch).setProperty("WithNkRel", new CvtBool(false));
			fl(machine, "LambdaC", "0.01");
			fl(machine, "MttrC", "10");
			// The compressor's first critical failure is repaired by the team using one part from
			// the spare bloc.
			CriticalFailure cf = ((OLogRotatingMachine) machine).getCriticalFailures().get(0);
			cf.setProperty("Team", new FormatLogicals(List.of(log(doc, team))));
			cf.setProperty("Spare", new FormatLogicals(List.of(log(doc, spare))));
			Logical sp = log(doc, spare);
			fl(sp, "InitStock", "3");
			// Parts are supplied on order: 2 arrive 48 h after an order, starting from a stock of
			// 3.
			sp.setProperty("AskSupplyCal", OLogBlocRessourceSpare.SupplyType.ON_ORDER);
			fl(sp, "SupplyDelay", "48");
			fl(sp, "SupplyQuantity", "2");
			fl(sp, "CostUnit", "1000");
			fl(log(doc, team), "CostHour", "100");
			// A contribution on the output's default flow, with the compressor as sole contributor
			// under an empty condition set.
			OLogContrib c = new OLogContrib();
			c.setDoc(doc);
			c.setProperty("Name", "Contrib1");
			c.setProperty("ID", new CvtLong(1));
			c.setProperty("Output", new FormatLogicals(List.of(log(doc, out))));
			c.setProperty("Flow", new FormatLogicals(List.of(doc.getLogicalManager().findByName(89, "defaultFlow"))));
			AssocValue v = new AssocValue();
			v.setProperty(AssocValue.PROP_ASSOCIABLE, new FormatLogicals(List.of(machine)));
			v.setProperty(AssocValue.PROP_VALUE, new OConditionSet());
			((AssocValues) c.getProperty(OLogContrib.PROP_CONTRIBUTORS)).add(v);
			doc.getLogicalManager().addLogical(c);
			// Each option turns on one family of result panels, so every panel gets figures to
			// show.
			for (String o : new String[] { "ContribToLossEnable", "ContribToComponentsEnable", "ContribCountFailuresEnable", "ProductionLevelsEnable",
					"TimesFailuresEnable", "StatsOnComponentStatesEnable", "StatsOnComponentFailuresEnable", "StatsOnRessourcesEnable", "CostsEnable" })
				doc.getDocOptions().setProperty("Moca", o, Boolean.TRUE);
			doc.getDocOptions().setProperty("Moca", "NbrHistory", 100L);
			// Two compute times, so row 0 of the tables is 1000 h and row 1 is 2000 h.
			doc.getDocOptions().setProperty("Moca", "ComputeTimes", "1000 2000");
			return null;
		});
		OBoxComputationResults box = compute("out_rpc");
		List<javax.swing.JComponent> panes = find(box, javax.swing.JComponent.class);
		// Only panels that can export to Excel are counted; they are the result panels.
		panes.removeIf(p -> !(p instanceof XLSExportable));
		assertTrue(panes.size() >= 10, "result panels: " + panes.size());
		// Production at 2000 h; failures keep it below 100 but well above 50.
		double prod = num(table(find(box, OPanelOutputResult.class).get(0)), 1, 1);
		assertTrue(prod > 50 && prod < 100, "production " + prod);
		// the compressor, sole contributor, makes the whole loss
		JTable loss = table(find(box, OPanelContributionsAll.class).get(0));
		assertEquals("CentrifugalCompressor1", loss.getValueAt(0, 0));
		// Loss is what the input offers minus what the output gets, all of it credited to the
		// compressor.
		assertEquals(100 - prod, num(loss, 0, 1), 1.0);
		// The sole contributor's share of the loss is 1.0.
		assertEquals(1.0, num(loss, 0, 3));
		JTable levels = table(find(box, OPanelProdHistograms.class).get(0));
		double sum = 0;
		for (int r = 0; r < levels.getRowCount(); r++)
			sum += num(levels, r, 2);
		// The shares of the production levels sum to 1 across all rows.
		assertEquals(1.0, sum, 1e-6);
		// about lambda * uptime critical failures over 2000 h, each taking the team about mttr and a spare part
		JTable failures = table(find(box, OPanelRessourceComponent.class).get(0));
		assertEquals("CentrifugalCompressor1", failures.getValueAt(1, 0));
		double count = num(failures, 1, 2);
		// Failures occur only while running: at 90 % uptime, 0.01 · 2000 · 0.9 = 18 failures
		// expected, within 4.
		assertEquals(0.01 * 2000 * prod / 100, count, 4.0);
		double hours = num(table(find(box, OPanelRessourceTeam.class).get(0)), 0, 1), parts = num(table(find(box, OPanelRessourceSpare.class).get(0)), 0, 3);
		// About 10 h of team work per failure, with a wide margin for the random repair times.
		assertEquals(10 * count, hours, 3 * count);
		// Each failure uses one spare part.
		assertEquals(count, parts, 0.5);
		// cumulated costs of the team's hours and of the spare parts
		JTable costs = table(find(box, OPanelCosts.class).get(0));
		// Team cost is 100 per hour worked; parts cost 1000 each, both on the 2000 h row.
		assertEquals(100 * hours, num(costs, 1, 3), 1e-6 * hours);
		assertEquals(1000 * parts, num(costs, 1, 5), 1e-6 * parts);
		// a retail price cleared is refused by its field
		JTextField price = find(find(box, OPanelCostsPrices.class).get(0), JTextField.class).get(0);
		assertTrue(onEdt(() -> {
			price.setText("");
			// An empty price must be rejected by the field's input verifier.
			return !price.getInputVerifier().verify(price);
		}));

		File xlsx = new File(_dir, "results.xlsx");
		// File > Export of the results box
		SwingUtilities.invokeLater(box.getJMenuBar().getMenu(0).getItem(0)::doClick);
		choose(xlsx);
		try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(xlsx)))
		{
			assertTrue(book.getNumberOfSheets() >= 10, "sheets: " + book.getNumberOfSheets());
			// The first sheet holds the production table with one extra header row, so the 2000 h
			// value sits in row 2.
			assertEquals(prod, book.getSheetAt(0).getRow(1 + 1).getCell(1).getNumericCellValue(), 1e-9);
		}
	}

	/**
	 * A maintenance of the compressor at 100 h (500 plus 3 an hour over 200 h), a cost of 700 added
	 * in the table of the costs at 600 h, a team of 100 an hour repairing: the general table of the
	 * costs has them in their intervals, and the panel by resource the same total.
	 */
	@Test
	void maintenancesAndCostsReachTheCostsResultsAndThePanelByResourceAgrees() throws Exception
	{
		Document doc = line("0.01");
		onEdt(() -> {
			OLogRotatingMachine m = (OLogRotatingMachine) doc.getLogicalManager().findByName(80, "CentrifugalCompressor1");
			OPeriodMaintenance pm = new OPeriodMaintenance();
			// The maintenance runs from 100 h for 200 h; at 3 an hour plus a fixed 500 it costs
			// 500 + 3 · 200 = 1100.
			pm.setT0(100);
			pm.setLength(200);
			fl(m, OLogRotatingMachine.PROP_TEAM_PM_COST, "3");
			pm.setProperty("Cost", new FormatLogicals("500"));
			m.getDetailedPlanning().getDefinedPeriods().add(pm);
			// a maintenance of no cost at 700 h listed first: the one at 100 h still comes first
			OPeriodMaintenance last = new OPeriodMaintenance();
			last.setT0(700);
			// Inserted at the head of the list, so the next assertions also check that costs are
			// placed by time, not by list order.
			m.getDetailedPlanning().getDefinedPeriods().add(0, last);
			Logical team = log(doc, draw(doc, "BlocRessourceTeam", 40, 300));
			fl(team, "CostHour", "100");
			m.getCriticalFailures().get(0).setProperty("Team", new FormatLogicals(List.of(team)));
			// Opens the cost table; the next event-thread task adds a cost there.
			later("editCosts");
			return null;
		});
		onEdt(() -> {
			for (Window w : Window.getWindows())
				for (Cvt.TableLog.PanelEditLog t : find(w, Cvt.TableLog.PanelEditLog.class))
					if (w.isShowing() && t.getModel() instanceof Petro.Tables.OModelTableCost)
						click(t, "GLOBAL_ADD");
			// A period at 600 h lasting 10 h carrying the cost of 700, falling in the 500–1000 h
			// interval.
			CvtPeriod p = new CvtPeriod("P1", 600, 10);
			p.setProperty("Cost", new FormatLogicals("700"));
			((OLogCost) doc.getLogicalManager().findByName(94, "Cost1")).getPlanning().getDefinedPeriods().add(p);
			for (String o : new String[] { "CostsEnable", "CostsDetailedEnable" })
				doc.getDocOptions().setProperty("Moca", o, Boolean.TRUE);
			// Two compute times give two intervals: row 0 up to 500 h, row 1 up to 1000 h.
			doc.getDocOptions().setProperty("Moca", "ComputeTimes", "500 1000");
			return null;
		});
		OBoxComputationResults box = compute("out_rpc");
		// The exact class is required, so a subclass of the costs panel cannot be taken instead.
		JTable general = table(find(box, OPanelCosts.class, c -> c.getClass() == OPanelCosts.class).get(0));
		// The maintenance cost of 1100 falls entirely in the first interval.
		assertEquals(500 + 3 * 200, num(general, 0, 6));
		assertEquals(700, num(general, 1, 6));
		double total = 0, byResource = 0;
		for (int r = 0; r < 2; r++)
			total += num(general, r, 2) + num(general, r, 4) + num(general, r, 6);
		JTable resources = table(find(box, OPanelCostsDetailed.class).get(0));
		for (int r = 0; r < resources.getRowCount(); r++)
			byResource += num(resources, r, 1);
		// The team repairs failures, so the second interval has a positive team cost.
		assertTrue(num(general, 1, 3) > 0, "cost of the team");
		assertEquals(total, byResource, 1e-6 * total);
	}

	/** Adds a constant lam of 0.01 from the table of the constants. */
	public static Logical lam(Document doc) throws Exception
	{
		return onEdt(() -> {
			// The new constant is expected at row 0 of the constants table, whose column 1 is the
			// name and column 3 the value.
			click(panel(QModelTableCst.class), "GLOBAL_ADD");
			panel(QModelTableCst.class).getModel().setValueAt("lam", 0, 1);
			panel(QModelTableCst.class).getModel().setValueAt("0.01", 0, 3);
			return doc.getLogicalManager().findByName(101, "lam");
		});
	}

	/** Adds a constant lam and has the compressor of a line fail at that rate. */
	private static Logical lamOfCompressor(Document doc) throws Exception
	{
		Logical lam = lam(doc);
		// The compressor's lambda now refers to the constant, so changing the constant changes the
		// failure rate.
		onEdt(() -> fl(doc.getLogicalManager().findByName(80, "CentrifugalCompressor1"), "LambdaC", "lam"));
		return lam;
	}

	/** Launches from the bank a batch of cases, each with its value of the constant, and waits for their results. */
	public static ResultBankDir batch(Document doc, Logical cst, double... values) throws Exception
	{
		ResultBankDir dir = onEdt(() -> {
			// The folder is named after the constant's export name.
			ResultBankDir d = new ResultBankDir(cst.getExport());
			new CmdAddBankObject(doc, d, doc.getResultBank(), -1).firstdo();
			for (double v : values)
			{
				// Each case is named like "lam=0.01" and starts from the document's options.
				CaseAnalysis ca = ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA).createEmptyCaseAnalysis("batch");
				ca.setName(cst.getExport() + "=" + v);
				ca.getParams().copy(doc.getDocOptions(), false, false, true);
				ModelModifierArray mm = new ModelModifierArray();
				// The modifier sets the constant's initial value to this case's value before the
				// computation.
				mm.add(new DefaultModelModifier(new CmdLogModifierPropInit(doc, cst, new CvtFloat(v), true)));
				ca.getParams().setModelModifier(mm);
				new CmdAddBankObject(doc, ca, d, -1).firstdo();
			}
			// Launching the folder computes all its cases; the test thread then waits in
			// computed().
			new OCmdBatchLaunch(doc, d, false).firstdo();
			return d;
		});
		computed(doc, dir);
		return dir;
	}

	/** Waits for the results of every case of the batch. */
	public static void computed(Document doc, ResultBankDir dir) throws InterruptedException
	{
		waitFor(() -> {
			try
			{
				// A case without a mean for the output is not yet done; all cases must be done.
				for (int i = 0; i < dir.getChildCount(); i++)
					if (Double.isNaN(mean(doc, (CaseAnalysis) dir.getChildAt(i), "Output1_P_defaultFlow")))
						return false;
				return true;
			}
			catch (Exception e)
			{
				// A read failing while the engine is still writing counts as not done, and polling
				// retries.
				return false;
			}
		}, 60000);
	}

	@Test
	void computesABatchOfCasesEachWithItsValueOfAConstantAndComparesThem() throws Exception
	{
		Document doc = line("0.01");
		ResultBankDir dir = batch(doc, lamOfCompressor(doc), 0.01, 0.001);
		// With lam = 0.01 the availability is 1/1.1, so about 90.9; with 0.001 it is 1/1.01, about
		// 99.0.
		assertEquals(100 / 1.1, mean(doc, (CaseAnalysis) dir.getChildAt(0), "Output1_P_defaultFlow"), 3.0);
		assertEquals(100 / 1.01, mean(doc, (CaseAnalysis) dir.getChildAt(1), "Output1_P_defaultFlow"), 1.5);
		// the bank's Compare of the two cases: their mean productions side by side
		Map<Document, List<CaseAnalysis>> cases = Map.of(doc, List.of((CaseAnalysis) dir.getChildAt(0), (CaseAnalysis) dir.getChildAt(1)));
		// The compare display opens its own dialog, posted to the event thread.
		SwingUtilities.invokeLater(() -> ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA).createResultDisplayer().displayCompareResults(null, cases, null));
		JTable[] compared = new JTable[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog && !(w instanceof OBoxComputationResults) && !find((Container) w, JTable.class).isEmpty())
					compared[0] = table((Container) w);
			return compared[0] != null;
		}, 10000);
		// Cells hold the mean followed by more text after a space; only the first token is parsed.
		assertEquals(100 / 1.1, Double.parseDouble(String.valueOf(compared[0].getValueAt(0, 1)).split(" ")[0]), 3.0);
		assertEquals(100 / 1.01, Double.parseDouble(String.valueOf(compared[0].getValueAt(1, 1)).split(" ")[0]), 1.5);
		// Disposed here, since closeResults() only disposes results boxes.
		onEdt(() -> { SwingUtilities.getWindowAncestor(compared[0]).dispose(); return null; });
	}

	@Test
	void autoBatchComputesACaseForEachValueTypedInItsBox() throws Exception
	{
		Document doc = line("0.01");
		lamOfCompressor(doc);
		later("autobatch");
		Dialog box = dialog(10000);
		onEdt(() -> {
			// The combo listing logicals selects the constant to vary.
			for (JComboBox<?> combo : find(box, JComboBox.class))
				if (combo.getItemCount() > 0 && combo.getItemAt(0) instanceof Logical)
					combo.setSelectedItem(doc.getLogicalManager().findByName(101, "lam"));
			// The manual variation box is found by its localised label, so the test follows the
			// resource text.
			find(box, JCheckBox.class).stream().filter(b -> b.getText().equals(Cvt.Res.ResCvt.getString("DLG_AUTOBATCH_MANUAL_VARIATION"))).findFirst().get().doClick();
			// The value field is recognised by its 25 columns; two values give two cases.
			find(box, JTextField.class).stream().filter(t -> t.getColumns() == 25).findFirst().get().setText("0.01, 0.001");
			return null;
		});
		press(box, "OK");
		// The auto-batch puts its cases under the bank's "Batch" node, in the order the values
		// were typed.
		ResultBankDir dir = (ResultBankDir) doc.getResultBank().getNode("Batch");
		assertEquals(2, dir.getChildCount());
		computed(doc, dir);
		double high = mean(doc, (CaseAnalysis) dir.getChildAt(0), "Output1_P_defaultFlow");
		double low = mean(doc, (CaseAnalysis) dir.getChildAt(1), "Output1_P_defaultFlow");
		// The first value, 0.01, gives the lower production, about 90.9; the second about 99.0.
		assertEquals(100 / 1.1, high, 3.0);
		assertEquals(100 / 1.01, low, 1.5);
	}

	/**
	 * A variable following a profile of flows as the Excel import lays it out (a row a time: the
	 * time, then a value per flow of the document) takes the value of its flow at each time.
	 */
	@Test
	void aVariableOnAProfileOfFlowsFollowsTheColumnOfItsFlow() throws Exception
	{
		Document doc = line("0.01");
		OAppl appl = appl();
		QDoc net = onEdt(() -> {
			DataManager mng = doc.getLogicalManager();
			OLogFlow gas = new OLogFlow();
			gas.setDoc(doc);
			gas.setProperty("Name", "gas");
			// The new flow takes the next free ID after the last flow.
			gas.setProperty("ID", new CvtLong(mng.getLastID(89) + 1));
			mng.addLogical(gas);
			QLogTabProfils tab = Petro.Cmd.OCmdCreateTabProfils.createLogical(mng, "P1", 1, QLogTabProfils.ProfilsType.FLOWS);
			List<FormatLogicals> args = new java.util.ArrayList<FormatLogicals>();
			// Rows of three: a time, then one value per flow; 0 → (10, 20), 100 → (11, 21), 250 →
			// (12, 22).
			for (String s : "0 10 20 100 11 21 250 12 22".split(" "))
				args.add(new FormatLogicals(s));
			tab.setProperty("Args", args);
			mng.addLogical(tab);
			// The flow's column is one past its index among the document's flows, since column 0
			// is the time.
			int gasCol = 1 + new java.util.ArrayList<Logical>(mng.collect(89)).indexOf(gas);
			click(panel(Petro.Tables.OModelTableVar.class), "GLOBAL_ADD");
			Logical var = mng.iterator(100).next();
			// The variable follows the profile table through the gas flow's column.
			var.setProperty("profils", new FormatLogicals("", List.of(tab, gas)));
			OExportPetri12 ex = appl.createPetri12Exporter((PetroDoc) doc, false, false);
			ex.run(null);
			QLogVar q = (QLogVar) ex.getQDoc().getLogicalManager().findByName(100, (String) var.getProperty("Name"));
			// The exported variable starts at the gas column's value at time 0: 10 if gas is the
			// first flow, 20 otherwise.
			assertEquals(gasCol == 1 ? 10 : 20, ((Number) q.getProperty("Init")).doubleValue());
			return ex.getQDoc();
		});
		// Three rows of times give the net a P1_t2 transition but no P1_t3.
		assertNotNull(net.getLogicalManager().findByName(4, "P1_t2"));
		assertNull(net.getLogicalManager().findByName(4, "P1_t3"));
	}

	/** A variable on a profile of quantities cannot be exported: the computation stops on that error, shown, with no result. */
	@Test
	void aVariableOnAProfileOfQuantitiesStopsTheComputation() throws Exception
	{
		Document doc = line("0.01");
		OAppl appl = appl();
		onEdt(() -> {
			// A profile table of quantities instead of flows, which the export rejects for a
			// variable.
			QLogTabProfils tab = Petro.Cmd.OCmdCreateTabProfils.createLogical(doc.getLogicalManager(), "Q1", 1, QLogTabProfils.ProfilsType.QTY);
			doc.getLogicalManager().addLogical(tab);
			click(panel(Petro.Tables.OModelTableVar.class), "GLOBAL_ADD");
			doc.getLogicalManager().iterator(100).next().setProperty("profils", new FormatLogicals("", List.of(tab)));
			return null;
		});
		// Posted later because the error box that follows is modal.
		later("out_rpc");
		Dialog d = dialog(10000);
		JTable t = table(d);
		// The message is in the last column of the first row of the error table.
		assertEquals("Can not export a profiled var on a quantity type profils", t.getValueAt(0, t.getColumnCount() - 1));
		press(d, "OK");
		// The stopped computation leaves the default case with no result.
		assertTrue(Double.isNaN(mean(doc, doc.getResultBank().getDefaultCaseAnalysis(), "Output1_P_defaultFlow")));
	}
}
