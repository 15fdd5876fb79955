/*
 * Builds the identification tab of a specification as a column of labelled one-line fields, each
 * bound to one of its text properties: date, rev, pid, sensorsloc, solverloc and actuloc.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import Util.Swing.GBC;

import javax.swing.JPanel;

/**
 * Tab of the specification: its identification: date, revision, P&ID, locations of the sensors, solvers and actuators.
 */
public class SRSPanelModifierInformations extends PanelLogModifierWithDelegates {

	@Override
	public void doCreate() {
		LogModifierFactory factory = new LogModifierFactory(this);
		// y counts the rows, so the fields fall in rows 0 to 5 in this order and the empty panel
		// takes row 6.
		int y = 0;
		factory.addWithLbl(this, new JTFLogModifierString("date"), "SRS_PROP_DATE", "SRS_PROP_DATE", 0, y++);
		factory.addWithLbl(this, new JTFLogModifierString("rev"), "SRS_PROP_REV", "SRS_PROP_REV", 0, y++);
		factory.addWithLbl(this, new JTFLogModifierString("pid"), "SRS_PROP_PID", "SRS_PROP_PID", 0, y++);
		factory.addWithLbl(this, new JTFLogModifierString("sensorsloc"), "SRS_PROP_SENSORSLOC", "SRS_PROP_SENSORSLOC", 0, y++);
		factory.addWithLbl(this, new JTFLogModifierString("solverloc"), "SRS_PROP_SOLVERLOC", "SRS_PROP_SOLVERLOC", 0, y++);
		factory.addWithLbl(this, new JTFLogModifierString("actuloc"), "SRS_PROP_ACTULOC", "SRS_PROP_ACTULOC", 0, y++);
		// The empty panel spans both columns of the last row and is given weight in both
		// directions.
		add(new JPanel(), new GBC(0, y, 2, 1).setFill(1).setWeight(100, 100));
		doCreateModifiers();
	}

	@Override
	public String getTitle() {
		return ResAralia.getString("SRS_TAB_TITLE_INFORMATIONS");
	}
}
