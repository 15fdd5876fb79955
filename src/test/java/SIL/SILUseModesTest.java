/*
 * Checks that choosing the simple use mode changes the defaults of components added afterwards.
 * Use modes are enabled by one action, the mode is picked in the options box and the follow-up box
 * is confirmed. A new SIF is then made, and each of its components is expected to have T0 and T1
 * of 6, with T1 in years, while the first one is expected to have the TESTUNITSTOP law.
 */
package SIL;

import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static SIL.SILKit.act;
import static SIL.SILKit.newDoc;
import static SIL.SILKit.sif;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.UiKit;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;

import Util.Math.TimeUnit;
import Util.Swing.CvtComboBox;

import java.awt.Dialog;

import org.junit.jupiter.api.Test;

/**
 * The use modes of SIL, from Tools > Use modes... and the options box: a mode changes the
 * application for the rest of its session, so these jobs run in a session of their own.
 */
class SILUseModesTest {

	@Test
	void simpleUseModeGivesItsTestsToNewSifs() throws Exception {
		Document doc = newDoc();
		act("activateUseModes", null, null);
		Dialog box = SILKit.box("options");
		onEdt(() -> {
			// Items are compared by identity with UseModeSilSimple.get(), and every combo holding
			// it has it selected.
			for (CvtComboBox c : find(box, CvtComboBox.class))
				for (int i = 0; i < c.getItemCount(); i++)
					if (c.getItemAt(i) == UseModeSilSimple.get())
						c.setSelectedIndex(i);
			return null;
		});
		// OK is pressed later because it opens a second modal box, found next by dialogBut as a
		// dialog other than box.
		UiKit.pressLater(box, "OK");
		Dialog changes = UiKit.dialogBut(box); // the components take the tests of the mode
		onEdt(() -> {
			UiKit.press(changes, "OK");
			return null;
		});
		UiKit.waitFor(() -> !box.isShowing());
		assertTrue(UseModeSilSimple.isCurrent(doc));
		act("newSSIL", null, null);
		for (SLogComponent comp : sif().getAllComponentsRec()) {
			assertEquals(6., comp.getNumericValue("T0"));
			assertEquals(6., comp.getNumericValue("T1"));
			assertEquals(TimeUnit.YEAR, comp.getProperty("T1Unit"));
		}
		assertEquals(LawType.TESTUNITSTOP, sif().getAllComponentsRec().get(0).getProperty("LawType"));
	}
}
