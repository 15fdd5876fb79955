/*
 * Panel with a single editable multi-line field for the description of the specification chosen in
 * the tree, shown with its label and tooltip.
 */
package Bool.SRS;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

/**
 * The description of the specification selected in the tree of the specifications.
 */
public class SRSDescriptionForTreePanel extends PanelLogModifierWithDelegates {

	@Override
	public void doCreate() {
		LogModifierFactory factory = new LogModifierFactory(this);
		factory.setTitlePos(1);
		// The field edits the property "Desc" and sits in the first grid cell, (0, 0).
		factory.addWithLbl(this, new JTALogModifier("Desc", 6), "SRS_DESCRIPTION", "DLG_SIF_DESCRIPTION_TOOLTIP", 0, 0);
		doCreateModifiers();
	}
}
