/*
 * Checks the Flex editing work through the Petro editing helpers, doing every change to the
 * document on the event thread. process draws an input, two connectors in series, an output and a
 * team. The tests then check the logical class behind each drawing, the first link, the
 * connectors' table and properties box, the import of a block diagram, and a save and reopen that
 * must give the same XML. Each test opens its own new document from the shared application.
 */
package Flex;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.waitFor;
import static Petro.PetroEditingKit.act;
import static Petro.PetroEditingKit.draw;
import static Petro.PetroEditingKit.log;
import static Petro.PetroEditingKit.panel;
import static Petro.PetroEditingKit.press;
import static Petro.PetroEditingKit.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;
import Flex.Tables.UModelTableConnectorGeneric;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.PetroEditingKit;

import java.awt.Dialog;
import java.io.File;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editing jobs of Flex behind its licence check: its tools, the box and table of its generic
 * connectors and the document saved and reopened.
 */
@Timeout(60)
class FlexEditingTest
{
	@TempDir
	File _dir;

	private static UAppl appl() throws Exception
	{
		return (UAppl) PetroEditingKit.appl(UAppl.class, "Flex");
	}

	/** An input feeding two generic connectors in series feeding an output, and a team */
	private static ToolGraph[] process(Document doc) throws Exception
	{
		return onEdt(() -> {
			// The drawing order fixes both the returned array (input, U1, U2, output, team) and
			// the names U1 and U2, which come from the order in which connectors are drawn.
			ToolGraph in = draw(doc, "BlocProcessInput", 40, 40), u1 = draw(doc, "Connector", 200, 40), u2 = draw(doc, "Connector", 360, 40);
			ToolGraph out = draw(doc, "BlocProcessOutput", 360, 160);
			PetroEditingKit.link("SerialLink", in, u1);
			PetroEditingKit.link("SerialLink", u1, u2);
			PetroEditingKit.link("SerialLink", u2, out);
			return new ToolGraph[] { in, u1, u2, out, draw(doc, "BlocRessourceTeam", 40, 160) };
		});
	}

	@Test
	void drawsGenericConnectorsListedInTheirTable() throws Exception
	{
		UAppl appl = appl();
		Document doc = onEdt(() -> appl.selectedNew());
		ToolGraph[] p = process(doc);
		Class<?>[] kinds = { OLogBlocProcessInput.class, ULogConnectGeneric.class, ULogConnectGeneric.class, OLogBlocProcessOutput.class,
				OLogBlocRessourceTeam.class };
		// kinds follows the same order as the array from process, so index i pairs each drawing
		// with the logical class expected behind it.
		for (int i = 0; i < p.length; i++)
			assertSame(kinds[i], log(doc, p[i]).getClass());
		assertEquals(3, doc.getLogicalManager().collect(22).size());
		// The first OToolLink found on the page must start at the input, so its logical's source
		// is the input's logical.
		LogLink link = (LogLink) doc.getMediator().getLogical(doc.getCurrentPage().stream().filter(tg -> tg instanceof Petro.Doc.OToolLink).findFirst().get());
		assertSame(log(doc, p[0]), link.getSrc());
		act("components");
		TableModel table = panel(UModelTableConnectorGeneric.class).getModel();
		// The connectors' table has one row for each of the two connectors and none for the other
		// blocs.
		assertEquals(2, (int) onEdt(table::getRowCount));

		// setProperties is posted rather than run through onEdt, because the box it opens would
		// hold that call until closed. dialog then waits up to 10 seconds for the box.
		SwingUtilities.invokeLater(p[1]::setProperties);
		Dialog box = dialog(10000);
		JTextField name = find(box, JTextField.class).get(0);
		// The name field is filled only after the box shows, so the test waits until it holds U1
		// before overwriting it.
		waitFor(() -> "U1".equals(name.getText()), 5000);
		onEdt(() -> { name.setText("Pump"); return null; });
		press(box, "OK");
		assertEquals("Pump", log(doc, p[1]).getProperty("Name"));
	}

	/** The blocs of a block diagram come in as generic connectors */
	@Test
	void importsABlockDiagramWithGenericConnectors() throws Exception
	{
		UAppl appl = appl();
		DataManager mng = PetroEditingKit.importJbd(onEdt(() -> appl.selectedNew()), _dir);
		Logical p1 = mng.findByName(69, "P1");
		assertSame(ULogConnectGeneric.class, p1.getClass());
		// P1 comes in as a generic connector whose only next node is P2.
		assertEquals(Arrays.asList(mng.findByName(69, "P2")), ((LogNode) p1).getNextNodes());
	}

	@Test
	void savedAndReopenedEqual() throws Exception
	{
		UAppl appl = appl();
		Document doc = onEdt(() -> appl.selectedNew());
		process(doc);
		File file = new File(_dir, "line.jpr");
		// The save, the XML snapshot, the close and the reopen run in one event-thread block, so
		// no other event can slip between closing and reopening.
		String saved = onEdt(() -> {
			assertTrue(appl.saveDocument(doc, file));
			String x = xml(doc);
			assertTrue(appl.selectedClose());
			assertTrue(appl.selectedOpen(file, "", false));
			return x;
		});
		// After the block returns, getDocument gives the reopened document, whose XML must equal
		// the one taken before closing.
		Document reopened = appl.getDocument();
		assertEquals(saved, onEdt(() -> xml(reopened)));
		// Both connector drawings survive the round trip as UToolConnectGeneric.
		assertEquals(2, reopened.getCurrentPage().stream().filter(tg -> tg instanceof UToolConnectGeneric).count());
	}
}
