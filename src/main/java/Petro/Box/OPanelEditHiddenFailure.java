/*
 * Lays out the hidden-failure tab of a machine, one labelled row per rate or parameter field.
 * These rows are followed by the team, the spare parts and the common-cause combo. A titled box
 * holding the repair conditions comes last. The controls are created with the object. `doCreate`
 * only places them, in the order the rows are written, so the team shows before the spare parts
 * whatever the order of the fields.
 */
package Petro.Box;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

/**
 * Tab of the hidden failures of a machine: their rates, the tests revealing them, their repair
 * (team, spare parts, common cause failure) and the conditions of the repair.
 */
public class OPanelEditHiddenFailure extends OPanelEditTab
{
	public CvtJTextField _lambdaHJTF = field();
	public CvtJTextField _lambdaStarHJTF = field();
	public CvtJTextField _muHJTF = field();
	public CvtJTextField _tauHJTF = field();
	public CvtJTextField _thetaHJTF = field();
	public CvtJTextField _gammaHJTF = field();
	public CvtJTextField _piHJTF = field();
	public CvtJTextField _XHJTF = field();
	public CvtJTextField _X2HJTF = field();
	public CvtJTextField _sigmaHJTF = field();
	public CvtJTextField _omega1TestHJTF = field();
	public CvtJTextField _omega2RepHJTF = field();
	public LogCombo _spareHCtrl = logCombo(83);
	public LogCombo _teamHCtrl = logCombo(84);
	public LogCombo _ccfHCtrl = logCombo(82);
	public OPanelEditConditions _conditionsPanel = new OPanelEditConditions();

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		// Each `row` call returns the next free row, so inserting a field only means adding a line
		// here.
		int y = row(pane, 0, "DLG_EDIT_TAB_HIDEN_LAMBDA_H", _lambdaHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_LAMBDA2_H", _lambdaStarHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_MU_H", _muHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_TAU_H", _tauHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_THETA_H", _thetaHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_GAMMA_H", _gammaHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_PI_H", _piHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_X_H", _XHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_X2_H", _X2HJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_SIGMA_H", _sigmaHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_OMEGA1TEST_H", _omega1TestHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_OMEGA2REP_H", _omega2RepHJTF);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_TEAM_H", _teamHCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_SPARE_H", _spareHCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_HIDEN_DCC_H", _ccfHCtrl);
		// The conditions panel takes all spare space of its titled box; `end` then receives the
		// row after it.
		titled(pane, y++, "DLG_EDIT_TAB_HIDEN_USERCOND_REPAIR_H").add(_conditionsPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		end(pane, y);
	}
}
