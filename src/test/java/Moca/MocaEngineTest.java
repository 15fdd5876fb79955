/*
 * Checks that the Monte Carlo action turns away a model whose statistic name the engine cannot
 * read. The test renames the repairable net's statistic and runs the action. It then gathers every
 * cell of the message dialog's tables and expects the bad name among them, with the compute
 * manager's action count unchanged.
 */
package Moca;

import static Cvt.UiKit.dialog;
import static Cvt.UiKit.onEdt;
import static Petri.PetriTestKit.actLater;
import static Petri.PetriTestKit.appl;
import static Petri.PetriTestKit.newDoc;
import static Petri.PetriTestKit.repairable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.ComputeManager;

import Cvt.Document;
import Cvt.UiKit;

import Petri.PetriTestKit;

import java.awt.Dialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The model given to the simulation engine: what the engine's language cannot read is refused
 * before a computation is queued.
 */
@Timeout(60)
class MocaEngineTest {

	@Test
	void refusesADataNameTheEngineCannotRead() throws Exception {
		Document doc = newDoc();
		PetriTestKit.Net net = repairable(doc, 1e-3, 0.1);
		// A name with a space in it, which the message tables must quote back.
		net.avail.setProperty("Name", "mean avail");
		ComputeManager cm = appl().getComputeManager();
		// Counted before the action, so equal sizes afterwards mean that nothing was queued.
		int queued = cm.getActions().size();
		// Queued rather than run at once, since the action opens a modal dialog that this thread
		// must then find.
		actLater("moca");
		Dialog messages = dialog(10000);
		String texts = onEdt(() -> {
			StringBuilder sb = new StringBuilder();
			for (javax.swing.JTable t : UiKit.find(messages, javax.swing.JTable.class))
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 0; c < t.getColumnCount(); c++)
						sb.append(t.getValueAt(r, c));
			messages.dispose();
			return sb.toString();
		});
		assertTrue(texts.contains("mean avail"), texts);
		assertEquals(queued, cm.getActions().size());
	}
}
