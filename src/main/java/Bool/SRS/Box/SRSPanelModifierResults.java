/*
 * Builds the results tab: a SRSPanelModifierRefResults editor across the first row, then an
 * eight-row text editor for resultsCmt across both columns of the second row.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import Util.Swing.GBC;

/**
 * Tab of the results of the specification: the element whose results it follows, and a comment.
 */
public class SRSPanelModifierResults extends PanelLogModifierWithDelegates {

	@Override
	public void doCreate() {
		SRSPanelModifierRefResults ref = new SRSPanelModifierRefResults();
		// The reference editor is registered with addModifier as well as being placed in the
		// layout.
		addModifier(ref);
		add(ref, new GBC(0, 0, 2, 1).setAnchor(18).setFill(2).setWeight(100, 0));
		LogModifierFactory factory = new LogModifierFactory(this);
		factory.setTitlePos(1);
		factory.addWithLbl(this, new JTALogModifier("resultsCmt", 8), "SRS_PROP_RESULTSCMT", "SRS_PROP_RESULTSCMT", 0, 1, 2, 1);
		doCreateModifiers();
	}

	@Override
	public String getTitle() {
		return ResAralia.getString("SRS_TAB_TITLE_RESULTS");
	}
}
