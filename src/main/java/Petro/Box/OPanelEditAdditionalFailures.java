/*
 * Builds the additional-failures tab of a rotating machine: an editable property list of
 * AdditionalFailure rows, two hint labels and a titled repair-conditions panel. init feeds the
 * list its DataManager, fills the SIMOPS label with the machine's approach and intervention
 * variable names, and shows each label only when the matching machine option is on. setList and
 * getNewList pass the failures into and out of the list control.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.List;

import javax.swing.JLabel;

/**
 * Tab of the additional failures of a machine, given by the user: their laws of failure and
 * repair, statements, conditions, remaining capacity, resources; and the conditions of their
 * repair.
 */
public class OPanelEditAdditionalFailures extends OPanelEditTab
{
	/**
	 * Each entry reads property=title key, and OPanelEditPropList interprets suffixes such as #0
	 * or :84. newFailure supplies the rows added by the user.
	 */
	public OPanelEditPropList<AdditionalFailure> _additionalFailureCtrl = new OPanelEditPropList<AdditionalFailure>(this::newFailure, "name=GLOBAL_NAME",
			"lawFailure=DLG_EDIT_AF_LAW_FAILURE", "lawFailure#0=DLG_EDIT_AF_PARAM1", "lawFailure#1=DLG_EDIT_AF_PARAM2", "lawRep=DLG_EDIT_AF_LAW_REPAIR",
			"lawRep#0=DLG_EDIT_AF_PARAM1", "lawRep#1=DLG_EDIT_AF_PARAM2", "NkDeg=DLG_EDIT_BLOC_PROCESS_NK_DEG", "CoeffDC=DLG_EDIT_TAB_FAILURE_COEFFDCD",
			"FailAssign=DLG_EDIT_AF_FAIL_ASSIGN", "RepairAssign=DLG_EDIT_AF_REPAIR_ASSIGN", "MemCond=DLG_EDIT_AF_MEM_COND", "RepairCond=DLG_EDIT_AF_REPAIR_COND",
			"FailInhibCond=DLG_EDIT_AF_FAIL_INHIB_COND", "Team:84=DLG_EDIT_TAB_FAILURE_TEAM", "Spare:83=DLG_EDIT_TAB_FAILURE_SPARE");
	public OPanelEditConditions _conditionsPanel = new OPanelEditConditions();
	/** Variables of the options of the machine that the statements and conditions may use */
	private final JLabel _simopsLbl = new JLabel(), _teethingLbl = new JLabel();

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		pane.add(_additionalFailureCtrl, new GBC(0, 0, 3, 1).setFill(GBC.BOTH).setWeight(100, 100));
		// Rows start at 1 because the list fills row 0 across three columns; each row call returns
		// the next free row.
		int y = row(pane, 1, null, _simopsLbl);
		y = row(pane, y, null, _teethingLbl);
		titled(pane, y++, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR").add(_conditionsPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		end(pane, y);
	}

	@Override
	public void init(DataManager mng, Logical log, CmdArray otherCmds)
	{
		super.init(mng, log, otherCmds);
		_additionalFailureCtrl.init(mng);
		// The cast ties this tab to OLogRotatingMachine; any other logical throws
		// ClassCastException here.
		OLogRotatingMachine machine = (OLogRotatingMachine) log;
		_simopsLbl.setText(ResCvt.msgFormat("DLG_EDIT_AF_SIMOPS_VARS", machine.getVarNameApproach(), machine.getVarNameIntervention()));
		_teethingLbl.setText(ResCvt.getString("DLG_EDIT_AF_TEETHING"));
		setWithSimops(machine.getBoolProperty(OLogRotatingMachine.PROP_WITH_SIMOPS));
		setWithTeething(machine.getBoolProperty(OLogRotatingMachine.PROP_WITH_TEETHING_PROBLEMS));
	}

	private AdditionalFailure newFailure()
	{
		AdditionalFailure af = new AdditionalFailure();
		// The default name counts the rows already in the list, so with two rows the new one is
		// AdditionalFailure3.
		af.setProperty("name", "AdditionalFailure" + (_additionalFailureCtrl.getNewList().size() + 1));
		return af;
	}

	public void setList(List<AdditionalFailure> list)
	{
		_additionalFailureCtrl.setList(list);
	}

	public List<AdditionalFailure> getNewList()
	{
		return _additionalFailureCtrl.getNewList();
	}

	/** Tells whether the SIMOPS variables of the machine may be used. */
	public void setWithSimops(boolean with)
	{
		_simopsLbl.setVisible(with);
	}

	/** Tells whether the teething periods of the machine apply. */
	public void setWithTeething(boolean with)
	{
		_teethingLbl.setVisible(with);
	}
}
