/*
 * Drives the Flex module through the shared Petro test helpers to check how its generic connectors
 * are exported and computed. line builds a document with an input, n connectors in series and an
 * output on the event thread. The tests then save it as a computed net, compute it, or run a batch
 * over a document constant typed into the connectors' table. Results are compared with the
 * availability worked out by hand, within tolerances wide enough for a run of 400 histories.
 */
package Flex;

import static Cvt.UiKit.onEdt;
import static Petro.PetroComputeTest.choose;
import static Petro.PetroComputeTest.compute;
import static Petro.PetroComputeTest.later;
import static Petro.PetroComputeTest.num;
import static Petro.PetroComputeTest.profile;
import static Petro.PetroComputeTest.read;
import static Petro.PetroComputeTest.table;
import static Petro.PetroEditingKit.draw;
import static Petro.PetroEditingKit.log;
import static Petro.PetroEditingKit.panel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.UiKit;

import Flex.Tables.UModelTableConnectorGeneric;

import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OPanelOutputResult;
import Petro.PetroComputeTest;
import Petro.PetroEditingKit;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The computing jobs of Flex behind its licence check: its generic connectors, each pasting the
 * model of its Petri file, exported to a Petri12 net and computed by the engine's stand-in.
 */
@Timeout(120)
class FlexComputeTest
{
	@TempDir
	File _tmp;

	@AfterEach
	void closeResults() throws Exception
	{
		// Closes the result windows left by compute or batch, using the Petro test's own cleanup
		// on a fresh instance.
		new PetroComputeTest().closeResults();
	}

	/** An input of 100 feeding generic connectors (their model: failing at 1e-3/h, repaired in 10 h) in series feeding an output */
	private static Document line(int connectors) throws Exception
	{
		UAppl appl = (UAppl) PetroEditingKit.appl(UAppl.class, "Flex");
		Document doc = onEdt(() -> appl.selectedNew());
		onEdt(() -> {
			ToolGraph in = draw(doc, "BlocProcessInput", 40, 40), prev = in;
			for (int i = 0; i < connectors; i++)
			{
				// Connectors are spaced 160 apart from x 200, and the output takes the next slot,
				// so two connectors put the output at 520.
				ToolGraph u = draw(doc, "Connector", 200 + 160 * i, 40);
				PetroEditingKit.link("SerialLink", prev, u);
				prev = u;
			}
			ToolGraph out = draw(doc, "BlocProcessOutput", 200 + 160 * connectors, 40);
			PetroEditingKit.link("SerialLink", prev, out);
			profile(log(doc, in), "100");
			profile(log(doc, out), "1000");
			// 400 histories and results at time 1000 are set in the Moca options of the document.
			doc.getDocOptions().setProperty("Moca", "NbrHistory", 400L);
			doc.getDocOptions().setProperty("Moca", "ComputeTimes", "1000");
			return null;
		});
		return doc;
	}

	@Test
	void exportsEachGenericConnectorWithItsOwnCopyOfItsModel() throws Exception
	{
		line(2);
		File file = new File(_tmp, "flex.jpp");
		later("saveAsRDP_computed");
		choose(file);
		DataManager net = read(file).getLogicalManager();
		for (String u : new String[] { "U1", "U2" })
		{
			// Each connector's exported names carry its own name as prefix, so U1 and U2 each keep
			// a lambda of 1e-3 instead of sharing one.
			assertEquals(1e-3, ((Number) net.findByName(101, u + "_lambda").getProperty("Init")).doubleValue(), 1e-12);
			assertNotNull(net.findByName(100, u + "_state"));
		}
	}

	@Test
	void computesALineWhoseProductionIsTheAvailabilityOfItsConnectors() throws Exception
	{
		line(2);
		OBoxComputationResults box = compute("out_rpc");
		// One connector's steady availability is 1/(1 + lambda*mttr) = 1/(1 + 1e-3*10) = 1/1.01 ≈
		// 0.990. Two in series give 100*a*a ≈ 98.03, checked within 1.5.
		double a = 1 / (1 + 1e-3 * 10);
		assertEquals(100 * a * a, num(table(UiKit.find(box, OPanelOutputResult.class).get(0)), 0, 1), 1.5);
	}

	/** The constants of a connector's model typed in the table of the connectors: a batch over a constant of the document given there */
	@Test
	void theModelOfAConnectorTakesTheConstantsTypedInItsTableABatchReachingIt() throws Exception
	{
		Document doc = line(1);
		Logical lam = PetroComputeTest.lam(doc);
		onEdt(() -> {
			// Column 7 of the connectors' table holds the model text, which refers to the document
			// constant lam through which the batch reaches the connector.
			panel(UModelTableConnectorGeneric.class).getModel().setValueAt("lambda = lam; mttr = 10", 0, 7);
			return null;
		});
		assertEquals("lambda = lam; mttr = 10", onEdt(() -> panel(UModelTableConnectorGeneric.class).getModel().getValueAt(0, 7)));
		ResultBankDir dir = PetroComputeTest.batch(doc, lam, 0.01);
		// The batch gives lam the value 0.01, so the availability is 1/(1 + 0.01*10) = 1/1.1 and
		// the output mean is near 100/1.1 ≈ 90.9, within 3.
		assertEquals(100 / 1.1, PetroComputeTest.mean(doc, (CaseAnalysis) dir.getChildAt(0), "Output1_P_defaultFlow"), 3.0);
	}
}
