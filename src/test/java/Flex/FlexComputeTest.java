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
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.UiKit;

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
		new PetroComputeTest().closeResults();
	}

	/** An input of 100 feeding two generic connectors (their model: failing at 1e-3/h, repaired in 10 h) in series feeding an output */
	private static Document line() throws Exception
	{
		UAppl appl = (UAppl) PetroEditingKit.appl(UAppl.class, "Flex");
		Document doc = onEdt(() -> appl.selectedNew());
		onEdt(() -> {
			ToolGraph in = draw(doc, "BlocProcessInput", 40, 40), u1 = draw(doc, "Connector", 200, 40), u2 = draw(doc, "Connector", 360, 40);
			ToolGraph out = draw(doc, "BlocProcessOutput", 520, 40);
			PetroEditingKit.link("SerialLink", in, u1);
			PetroEditingKit.link("SerialLink", u1, u2);
			PetroEditingKit.link("SerialLink", u2, out);
			profile(log(doc, in), "100");
			profile(log(doc, out), "1000");
			doc.getDocOptions().setProperty("Moca", "NbrHistory", 400L);
			doc.getDocOptions().setProperty("Moca", "ComputeTimes", "1000");
			return null;
		});
		return doc;
	}

	@Test
	void exportsEachGenericConnectorWithItsOwnCopyOfItsModel() throws Exception
	{
		line();
		File file = new File(_tmp, "flex.jpp");
		later("saveAsRDP_computed");
		choose(file);
		DataManager net = read(file).getLogicalManager();
		for (String u : new String[] { "U1", "U2" })
		{
			assertEquals(1e-3, ((Number) net.findByName(101, u + "_lambda").getProperty("Init")).doubleValue(), 1e-12);
			assertNotNull(net.findByName(100, u + "_state"));
		}
	}

	@Test
	void computesALineWhoseProductionIsTheAvailabilityOfItsConnectors() throws Exception
	{
		line();
		OBoxComputationResults box = compute("out_rpc");
		double a = 1 / (1 + 1e-3 * 10);
		assertEquals(100 * a * a, num(table(UiKit.find(box, OPanelOutputResult.class).get(0)), 0, 1), 1.5);
	}
}
