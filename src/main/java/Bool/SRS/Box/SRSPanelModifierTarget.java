/*
 * Builds the target tab: two labelled one-line fields bound to expvalue (required SIL) and exprrf
 * (required RRF), in rows 0 and 1; LogSRS reads these values back as numbers.
 */
package Bool.SRS.Box;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

/**
 * The target of the specification: the SIL and the risk reduction factor required.
 */
public class SRSPanelModifierTarget extends PanelLogModifierWithDelegates {

	@Override
	public void doCreate() {
		LogModifierFactory factory = new LogModifierFactory(this);
		factory.addWithLbl(this, new JTFLogModifierString("expvalue"), "SRS_SIL_REQUIRED", "SRS_SIL_REQUIRED", 0, 0);
		factory.addWithLbl(this, new JTFLogModifierString("exprrf"), "SRS_RRF_REQUIRED", "SRS_RRF_REQUIRED", 0, 1);
		doCreateModifiers();
	}
}
