/*
 * Runs Monte Carlo case analyses of a repairable Petri net through the application's compute
 * manager and checks queueing, stopping, error reporting, saving, export, duplication and erasure,
 * and batch computation. Each test builds a new document with the kit, sets the history count and
 * the time list, starts the computation from the "moca" menu action, then polls the action's
 * status until it is finished or stopped. The before and after hooks turn off the automatic
 * opening of result boxes so that finished computations open no dialog. They then restore that
 * option, and the allowed CPU count that one test lowers, from the application options. Results
 * are read back with lastMean on the default case analysis of the document's result bank.
 */
package Computation;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.waitFor;
import static Petri.PetriTestKit.act;
import static Petri.PetriTestKit.appl;
import static Petri.PetriTestKit.lastMean;
import static Petri.PetriTestKit.mocaOptions;
import static Petri.PetriTestKit.newDoc;
import static Petri.PetriTestKit.repairable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Bank.CmdAddBankObject;
import Computation.Bank.CmdDuplicateBankNode;
import Computation.Bank.CmdEraseResultOfCase;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifierArray;
import Computation.Case.CaseAnalysis;
import Computation.ComputeDriver.ActionStatus;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierPropInit;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogCst;
import Petri.PetriTestKit;

import Util.Action.Action;
import Util.Action.ActionStoppable;
import Util.Bean.CvtFloat;
import Util.Logging.GRIFMessages;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.NodeList;

/**
 * Case analyses of Petri10 through the compute manager, the result bank, its exports and the
 * batches: the computations are run by the simulation engine's stand-in.
 */
@Timeout(60)
class ComputationJobsTest {

	/**
	 * A new temporary directory for each test holds the saved documents and the exported tables.
	 */
	@TempDir
	File _dir;

	/**
	 * The application's compute manager is fetched again before each test. Its action list
	 * outlives the tests, so the helpers always index from its current end.
	 */
	private ComputeManager _cm;

	@BeforeEach
	void noResultBox() throws Exception {
		_cm = appl().getComputeManager();
		// With AutoOpenResults off, a finished computation opens no result dialog that would block
		// the next step; showsTheErrorOfTheEngine turns it back on for itself only.
		appl().getApplOptions().setProperty("Compute", "AutoOpenResults", false);
	}

	@AfterEach
	void resultBox() throws Exception {
		appl().getApplOptions().setProperty("Compute", "AutoOpenResults", true);
		// The CPU count is reset from the application options because
		// queuesTheComputationsBeyondTheCPUsAllowed lowers it to 1.
		_cm.setNbCPUAllowed((int) appl().getApplOptions().getLongProperty("Compute", "CPUAllowed"));
	}

	/** Runs the Monte Carlo computation of the document from its menu: its queued action. */
	private Action compute(Document doc) throws Exception {
		// Counts the actions before and after the menu action, so it fails unless exactly one
		// action was queued, and returns the newest one. The menu acts on the application's
		// current document.
		int before = _cm.getActions().size();
		act("moca");
		List<Action> actions = _cm.getActions();
		assertEquals(before + 1, actions.size());
		return actions.get(actions.size() - 1);
	}

	private ActionStatus status(Action action) {
		return _cm.getInfo(action).getStatus();
	}

	/**
	 * Uses the given history count and the single time 1000, then waits up to 30 s for the action
	 * to finish before returning the default case analysis that holds its results.
	 */
	private CaseAnalysis computed(Document doc, long histories) throws Exception {
		mocaOptions(doc, histories, "1000");
		Action action = compute(doc);
		waitFor(() -> status(action) == ActionStatus.FINISHED, 30000);
		return doc.getResultBank().getDefaultCaseAnalysis();
	}

	@Test
	void queuesTheComputationsBeyondTheCPUsAllowed() throws Exception {
		Document doc = newDoc();
		repairable(doc, 1e-3, 0.1);
		mocaOptions(doc, 100000000L, "1000");
		// With one CPU allowed, the second computation must wait in the ADDED state until the
		// first one frees the CPU.
		_cm.setNbCPUAllowed(1);
		Action first = compute(doc), second = compute(doc);
		// a computation may be stopped once its engine runs
		waitFor(() -> _cm.getInfo(first).getDisplayer().getCurrentProgress() > 0, 20000);
		// The half-second pause gives the manager time to start the second computation if it were
		// going to; ADDED after the pause shows it is still queued.
		Thread.sleep(500);
		assertEquals(ActionStatus.ADDED, status(second));
		_cm.stopAction((ActionStoppable) first);
		// Stopping the first computation frees the only CPU, so the second one starts making
		// progress.
		waitFor(() -> _cm.getInfo(second).getDisplayer().getCurrentProgress() > 0, 20000);
		assertEquals(ActionStatus.STOPPED, status(first));
		_cm.stopAction((ActionStoppable) second);
		waitFor(() -> status(second) == ActionStatus.STOPPED, 10000);
	}

	@Test
	void stopsARunningComputationWithItsProgress() throws Exception {
		Document doc = newDoc();
		repairable(doc, 1e-3, 0.1);
		mocaOptions(doc, 100000000L, "1000");
		Action action = compute(doc);
		waitFor(() -> _cm.getInfo(action).getDisplayer().getCurrentProgress() > 0, 20000);
		// The maximum progress equals the 1e8 histories set above, so progress is counted in
		// histories.
		assertEquals(1e8, _cm.getInfo(action).getDisplayer().getMaximumProgress());
		_cm.stopAction((ActionStoppable) action);
		waitFor(() -> status(action) == ActionStatus.STOPPED, 10000);
		assertEquals(0, _cm.getNbRunningActions(doc));
		// A stopped computation records no last computing in its case analysis.
		assertNull(doc.getResultBank().getDefaultCaseAnalysis().getLastComputing());
	}

	/** The result box of a computation whose engine failed shows the engine's error. */
	@Test
	void showsTheErrorOfTheEngine() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		// Defining avail by a formula that names an undefined symbol makes the engine fail.
		// Because AutoOpenResults was turned back on, the result box opens and shows a text area
		// starting with "Error: ".
		net.avail.setProperty("Define", new FormatLogicals("unknown + 1"));
		mocaOptions(doc, 100, "1000");
		appl().getApplOptions().setProperty("Compute", "AutoOpenResults", true);
		Action action = compute(doc);
		Dialog box = dialog(30000);
		assertFalse(action.isResultOK());
		assertFalse(find(box, JTextArea.class, area -> area.isShowing() && area.getText().startsWith("Error: ")).isEmpty());
		// The box is disposed on the event thread so that later tests do not find it.
		onEdt(() -> { box.dispose(); return null; });
	}

	@Test
	void keepsTheResultsInTheBankSavedWithTheDocument() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		double mean = lastMean(doc, computed(doc, 200), net.avail).getValue();
		File file = new File(_dir, "bank.jpn");
		// Saving, closing and reopening all run on the event thread; the reopened document is the
		// application's current one.
		Document reopened = onEdt(() -> {
			assertTrue(appl().saveDocument(doc, file));
			assertTrue(appl().selectedClose());
			assertTrue(appl().selectedOpen(file, "", true));
			return appl().getDocument();
		});
		CaseAnalysis ca = reopened.getResultBank().getDefaultCaseAnalysis();
		GRIFMessages msgs = new GRIFMessages();
		// The reopened case analysis is loaded against the new document before its results are
		// read; an empty message list means the load reported no problem.
		ca.loadEntity(null, reopened, msgs);
		assertTrue(msgs.isEmpty(), msgs.toString());
		// avail is looked up by name in the reopened document because the net's own logical
		// belongs to the closed one. The exact equality below shows the stored value came back
		// unchanged.
		Logical avail = reopened.getLogicalManager().findByName(106, "avail");
		assertEquals(mean, lastMean(reopened, ca, avail).getValue());
	}

	@Test
	void exportsACaseToAnXmlSpreadsheetAndToXlsx() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		CaseAnalysis ca = computed(doc, 200);
		// The mean is kept as text because the XML check matches it as text.
		String mean = String.valueOf(lastMean(doc, ca, net.avail).getValue());
		File xml = new File(_dir, "res.xml"), xlsx = new File(_dir, "res.xlsx");
		onEdt(() -> {
			// The first export uses the default XML spreadsheet format; setTableFileFormat
			// switches the second one to XLSX.
			new CmdExportCAToTableFile(doc, xml, ca, false).firstdo();
			CmdExportCAToTableFile cmd = new CmdExportCAToTableFile(doc, xlsx, ca, false);
			cmd.setTableFileFormat(CmdExportCAToTableFile.XLSX);
			cmd.firstdo();
			return null;
		});
		// the row of the mean value (TS5) of the statistic at 1000 h, in the first sheet
		boolean inXml = false;
		// The rows are the children of the second child of the first Worksheet. A row's text
		// content joins its cells with no separator, so the wanted row starts with
		// "availTS51000.0" followed by the mean's text. For a mean of 0.99 that gives
		// "availTS51000.00.99".
		NodeList rows = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("Worksheet").item(0).getChildNodes()
				.item(1).getChildNodes();
		for (int i = 0; i < rows.getLength(); i++)
			inXml |= rows.item(i).getTextContent().startsWith("availTS51000.0" + mean);
		// On failure the whole XML file is printed as the message.
		assertTrue(inXml, new String(Files.readAllBytes(xml.toPath())));
		boolean inXlsx = false;
		try (XSSFWorkbook book = new XSSFWorkbook(xlsx)) {
			Sheet sheet = book.getSheetAt(0);
			for (Row row : sheet)
				inXlsx |= "TS5".equals(row.getCell(1).getStringCellValue()) && row.getCell(3).getNumericCellValue() == Double.parseDouble(mean);
		}
		assertTrue(inXlsx);
	}

	@Test
	void duplicatesAndErasesACase() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		CaseAnalysis ca = computed(doc, 100);
		ResultBank bank = doc.getResultBank();
		CaseAnalysis copy = onEdt(() -> {
			CmdDuplicateBankNode dup = new CmdDuplicateBankNode(doc, ca, null);
			dup.firstdo();
			return (CaseAnalysis) dup.getDuplicate();
		});
		// The duplicate is a second child of the bank. It gets a different name but carries the
		// same results as the original.
		assertEquals(2, bank.getChildCount());
		assertNotEquals(ca.getName(), copy.getName());
		assertEquals(lastMean(doc, ca, net.avail).getValue(), lastMean(doc, copy, net.avail).getValue());
		CmdEraseResultOfCase erase = new CmdEraseResultOfCase(doc, copy);
		onEdt(() -> { erase.firstdo(); return null; });
		// Erasing removes the copy's results and its last computing; undo brings them back, and
		// the original keeps its results throughout.
		assertNull(lastMean(doc, copy, net.avail));
		assertNull(copy.getLastComputing());
		onEdt(() -> { erase.undo(); return null; });
		assertNotNull(lastMean(doc, copy, net.avail));
		assertNotNull(lastMean(doc, ca, net.avail));
	}

	@Test
	void computesABatchOfModelModifications() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		mocaOptions(doc, 200, "1000");
		ResultBankDir batch = onEdt(() -> {
			// Adds the constant mu = 0.1 and makes the repair transition's delay a MoK10 law whose
			// parameter 0 names mu. The law is compiled against that transition so the delay
			// follows mu.
			PLogCst mu = new PLogCst("mu", 0.1);
			new CmdLogDataAdd(doc, doc.getLogicalManager(), mu).firstdo();
			LawManager laws = LawManager.getManager("MoK10");
			Law law = laws.createLaw(0);
			law.setParamWithID(0, new ParamNamed(0, laws, "mu"));
			Logical repair = doc.getMediator().getLogical(net.repair);
			FormatLogsCompileHelper compiler = doc.getLogicalManager().getCompileHelper();
			compiler.init(doc.getLogicalManager(), repair);
			law.compilFormat(compiler);
			repair.setProperty("Delay", law);
			// A bank directory "mu" receives two case analyses, each with a modifier that sets
			// mu's initial value, first to 0.1 and then to 0.001.
			ResultBankDir dir = new ResultBankDir("mu");
			new CmdAddBankObject(doc, dir, doc.getResultBank(), -1).firstdo();
			for (double value : new double[] { 0.1, 0.001 }) {
				CaseAnalysis ca = ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA).createEmptyCaseAnalysis("batch");
				ca.setName("mu=" + value);
				// The parameters are copied from the document options, so each case uses the 200
				// histories and the time 1000 set above.
				ca.getParams().copy(doc.getDocOptions(), false, false, true);
				ModelModifierArray modifier = new ModelModifierArray();
				modifier.add(new DefaultModelModifier(new CmdLogModifierPropInit(doc, mu, new CvtFloat(value), true)));
				ca.getParams().setModelModifier(modifier);
				new CmdAddBankObject(doc, ca, dir, -1).firstdo();
			}
			// computeBatch queues an action for the whole directory, which the test takes as the
			// last action in the manager's list.
			ComputeManager.getEngine(MocaEngineManager.ENGINE_MOCA).computeBatch(doc, dir);
			return dir;
		});
		Action series = _cm.getActions().get(_cm.getActions().size() - 1);
		// Waits both for the series to finish and for the document to have no running action, so
		// both cases hold results before they are read.
		waitFor(() -> status(series) == ActionStatus.FINISHED && _cm.getNbRunningActions(doc) == 0, 30000);
		double fast = lastMean(doc, (CaseAnalysis) batch.getChildAt(0), net.avail).getValue();
		double slow = lastMean(doc, (CaseAnalysis) batch.getChildAt(1), net.avail).getValue();
		// The case with mu = 0.1 must give a mean availability above 0.98 and the case with mu =
		// 0.001 one below 0.9.
		assertTrue(fast > 0.98 && slow < 0.9, fast + " " + slow);
		// The modifiers leave the document itself unchanged, so mu's initial value is still 0.1
		// after the batch.
		assertEquals(0.1, ((CvtFloat) doc.getLogicalManager().findByName(101, "mu").getProperty("Init")).Float());
	}
}
