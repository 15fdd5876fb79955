/*
 * Lays out the critical failure tab of a machine: rate or Weibull fields, ageing repair efficiency
 * and repair time. Three titled sections follow for the critical failure list, the failures of
 * other components, and the repair conditions. init passes the DataManager to both lists after the
 * base init, and setWithAgeing swaps the rate row for the eta, beta, model and efficiency rows.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.EfficiencyModel;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.Failure;
import Petro.Doc.LogProp.OtherFailure;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

/**
 * Tab of the critical failures of a machine: their rate (a Weibull law for an ageing machine) and
 * time to repair, the failures sharing that rate, those of other components stopping the machine,
 * and the conditions of the repair.
 */
public class OPanelEditCriticalFailure extends OPanelEditTab
{
	public CvtJTextField _lambdaCtrl = field();
	public CvtJTextField _etaCtrl = field();
	public CvtJTextField _betaCtrl = field();
	public JComboBoxForEnum _ageingModeCtrl = new JComboBoxForEnum(EfficiencyModel.values());
	public CvtJTextField _ageingRepEffCtrl = field();
	public CvtJTextField _mttrCtrl = field();
	/**
	 * The factory reaches the field through this, which Java accepts inside a lambda in the
	 * field's own initializer. It is only read when a row is added, after the field has been set.
	 */
	public OPanelEditPropList<CriticalFailure> _criticalFailuresCtrl = new OPanelEditPropList<CriticalFailure>(() -> named(new CriticalFailure(), "CriticalFailure", this._criticalFailuresCtrl), "name=GLOBAL_NAME",
			"lambdaPrct=DLG_EDIT_FAILURE_PRCT", "Mttr=DLG_EDIT_TAB_FAILURE_MTTR", "Team:84=DLG_EDIT_TAB_FAILURE_TEAM", "Spare:83=DLG_EDIT_TAB_FAILURE_SPARE");
	/**
	 * Same naming scheme as the critical list, with rows named OtherFailure1, OtherFailure2 and so
	 * on.
	 */
	public OPanelEditPropList<OtherFailure> _otherFailuresCtrl = new OPanelEditPropList<OtherFailure>(() -> named(new OtherFailure(), "OtherFailure", this._otherFailuresCtrl), "name=GLOBAL_NAME",
			"Logicals:0=DLG_EDIT_TAB_FAILURE_OTHER_COMPONENTS", "lambdaPrct=DLG_EDIT_FAILURE_PRCT", "Team:84=DLG_EDIT_TAB_FAILURE_TEAM", "Spare:83=DLG_EDIT_TAB_FAILURE_SPARE");
	public OPanelEditConditions _conditionsPanel = new OPanelEditConditions();

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		int y = row(pane, 0, "DLG_EDIT_TAB_FAILURE_LAMBDA", _lambdaCtrl);
		y = row(pane, y, "DLG_EDIT_AGEING_ETA", _etaCtrl);
		y = row(pane, y, "DLG_EDIT_AGEING_BETA", _betaCtrl);
		y = row(pane, y, "DLG_EDIT_AGEING_MODEL", _ageingModeCtrl);
		y = row(pane, y, "DLG_EDIT_AGEING_REP_EFF", _ageingRepEffCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_MTTR", _mttrCtrl);
		titled(pane, y++, "DLG_EDIT_TAB_CRITICAL_FAILURE").add(_criticalFailuresCtrl, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		titled(pane, y++, "DLG_EDIT_TAB_FAILURE_OTHER_COMPONENTS").add(_otherFailuresCtrl, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		titled(pane, y++, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR").add(_conditionsPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		end(pane, y);
	}

	@Override
	public void init(DataManager mng, Logical log, CmdArray otherCmds)
	{
		// The base init runs first, then both lists get the DataManager.
		super.init(mng, log, otherCmds);
		_criticalFailuresCtrl.init(mng);
		_otherFailuresCtrl.init(mng);
	}

	/** @return the failure, named by its kind and its position in the list */
	private static <T extends Failure> T named(T failure, String kind, OPanelEditPropList<T> list)
	{
		// The name uses the row count plus one, so with three rows already the new critical
		// failure is CriticalFailure4.
		failure.setProperty("name", kind + (list.getNewList().size() + 1));
		return failure;
	}

	/** Shows the rate (no ageing) or the Weibull law and efficiency of the repairs (ageing). */
	public void setWithAgeing(boolean ageing)
	{
		// Exactly one group shows: without ageing only lambda, with ageing eta, beta, model and
		// efficiency. MTTR and the three sections are always shown.
		setRowVisible(_lambdaCtrl, !ageing);
		setRowVisible(_etaCtrl, ageing);
		setRowVisible(_betaCtrl, ageing);
		setRowVisible(_ageingModeCtrl, ageing);
		setRowVisible(_ageingRepEffCtrl, ageing);
	}
}
