/*
 * Builds the cyber tab of a specification: two six-row text editors bound to the cyberThreats and
 * cyberRequirements properties, each with its label, stacked in rows 0 and 1 with an empty panel
 * below them.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import Util.Swing.GBC;

import javax.swing.JPanel;

/**
 * Tab of the specification: its cyber security: the threats and the requirements against them.
 */
public class SRSPanelModifierCyber extends PanelLogModifierWithDelegates {

	@Override
	public void doCreate() {
		LogModifierFactory factory = new LogModifierFactory(this);
		int y = 0;
		factory.addWithLbl(this, new JTALogModifier("cyberThreats", 6), "SRS_PROP_CYBERTHREATS", "SRS_PROP_CYBERTHREATS", 0, y++);
		factory.addWithLbl(this, new JTALogModifier("cyberRequirements", 6), "SRS_PROP_CYBERREQUIREMENTS", "SRS_PROP_CYBERREQUIREMENTS", 0, y++);
		// The empty panel spans both columns of the row after the editors and is given weight in
		// both directions.
		add(new JPanel(), new GBC(0, y, 2, 1).setFill(1).setWeight(100, 100));
		doCreateModifiers();
	}

	@Override
	public String getTitle() {
		return ResAralia.getString("SRS_TAB_TITLE_CYBER");
	}
}
