/*
 * Lays out the degraded failure tab of a machine as label and control rows. The rows hold the
 * capacity left, two repair flags, rate or Weibull fields with ageing model and efficiency, and
 * the factor on critical failures. Repair time, team, spare and cost follow, then a titled
 * repair-conditions panel. setWithAgeing chooses between the rate row and the ageing rows.
 */
package Petro.Box;

import Petro.Doc.EfficiencyModel;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

import javax.swing.JCheckBox;

/**
 * Tab of the degraded failures of a machine: the capacity left (percent), their rate (a Weibull
 * law for an ageing machine), the factor of the rate of critical failures while degraded, the
 * repair (time, team, spare parts, cost, conditions).
 */
public class OPanelEditDegradedFailure extends OPanelEditTab
{
	public CvtJTextField _nkDegCtrl = field();
	public JCheckBox _nkDegRepairCtrl = check("TABLEMODEL_ROTATINGMACHINE_DF_NK_DEG_REPAIR");
	public JCheckBox _repairDuringPrevMaintCtrl = check("DLG_EDIT_DF_REPAIR_DURING_PM");
	public CvtJTextField _lambdaCtrl = field();
	public CvtJTextField _etaCtrl = field();
	public CvtJTextField _betaCtrl = field();
	public JComboBoxForEnum _ageingModeCtrl = new JComboBoxForEnum(EfficiencyModel.values());
	public CvtJTextField _ageingRepEffCtrl = field();
	public CvtJTextField _coeffDCDCtrl = field();
	public CvtJTextField _mttrDCtrl = field();
	/**
	 * 84 and 83 are the same logCombo arguments as the team and spare pickers of the other failure
	 * tabs.
	 */
	public LogCombo _teamDCtrl = logCombo(84);
	public LogCombo _spareDCtrl = logCombo(83);
	public CvtJTextField _costDCtrl = field();
	public OPanelEditConditions _conditionsPanel = new OPanelEditConditions();

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		int y = row(pane, 0, "DLG_EDIT_BLOC_PROCESS_NK_DEG", _nkDegCtrl);
		y = row(pane, y, null, _nkDegRepairCtrl);
		y = row(pane, y, null, _repairDuringPrevMaintCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_LAMBDAD", _lambdaCtrl);
		y = row(pane, y, "DLG_EDIT_AGEING_ETA", _etaCtrl);
		y = row(pane, y, "DLG_EDIT_AGEING_BETA", _betaCtrl);
		y = row(pane, y, "DLG_EDIT_AGEING_MODEL", _ageingModeCtrl);
		y = row(pane, y, "DLG_EDIT_AGEING_REP_EFF", _ageingRepEffCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_COEFFDCD", _coeffDCDCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_MTTR", _mttrDCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_TEAM", _teamDCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_SPARE", _spareDCtrl);
		y = row(pane, y, "DLG_EDIT_DF_COST", _costDCtrl);
		// y++ gives the titled section its own row, and end receives the row after it.
		titled(pane, y++, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR").add(_conditionsPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		end(pane, y);
	}

	/** Shows the rate (no ageing) or the Weibull law and efficiency of the repairs (ageing). */
	public void setWithAgeing(boolean ageing)
	{
		// Exactly one group shows: without ageing only lambda, with ageing eta, beta, model and
		// efficiency. The other rows, such as team and cost, are never hidden here.
		setRowVisible(_lambdaCtrl, !ageing);
		setRowVisible(_etaCtrl, ageing);
		setRowVisible(_betaCtrl, ageing);
		setRowVisible(_ageingModeCtrl, ageing);
		setRowVisible(_ageingRepEffCtrl, ageing);
	}
}
