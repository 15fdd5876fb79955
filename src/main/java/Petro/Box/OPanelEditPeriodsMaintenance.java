/*
 * Edits the preventive maintenance of a machine. Two sub-tabs list the maintenance periods: one
 * with periods given one by one, one with periodic period sets and their fusion options.
 * Conditions panels, a team combo and a cost per hour follow. `init` must give the manager to both
 * lists before their logical columns are edited. `copyToCtrl` loads the periodic part from its
 * public fields, and each list's `copyFromCtrl` reads it back. `setWithAgeing` shows the ageing
 * columns, and `displayPanel` selects a sub-tab by its title key.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Tab of the preventive maintenance of a machine: its detailed planning (periods given one by one)
 * and its periodic plannings with the way they combine, the conditions of the maintenance and of
 * its effect, and the team (or the cost per hour without one).
 */
public class OPanelEditPeriodsMaintenance extends OPanelEditTab implements WithInitialPanel
{
	public PanelPMDetailed _panelPMDetailed = new PanelPMDetailed();
	public PanelPMPeriodic _panelPMPeriodic = new PanelPMPeriodic();
	public OPanelEditConditions _condToPMPanel = new OPanelEditConditions();
	public JCheckBox _identicalToCondToPMCtrl = check("DLG_EDIT_PM_EFFECTIVE_IDENTICAL");
	public OPanelEditConditions _condToEffectivePMPanel = new OPanelEditConditions();
	public LogCombo _teamPMCtrl = logCombo(84);
	public CvtJTextField _costHourCtrl = field();
	private final JTabbedPane _tabs = new JTabbedPane();

	/** Periods of maintenance given one by one */
	public static class PanelPMDetailed extends OPanelEditPropList<OPeriodMaintenance>
	{
		private CvtPeriodSet _set;

		public PanelPMDetailed()
		{
			// Each column is "property=title key"; added rows are new `OPeriodMaintenance` items.
			super(OPeriodMaintenance::new, "Name=GLOBAL_NAME", "T0=DLG_EDIT_PM_T0", "Length=DLG_EDIT_PM_LENGTH", "Type=DLG_EDIT_PM_TYPE", "Cost=DLG_EDIT_PM_COST",
					"efficiencymodel=DLG_EDIT_AGEING_MODEL", "AganPM=DLG_EDIT_AGEING_REP_EFF");
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void setPeriodSet(CvtPeriodSet set)
		{
			// Works on a clone of the set given, and `setList` clones each period again;
			// `getPeriodSet` returns that clone, not the set passed in. `setPeriodSet` must come
			// first, since `_set` is null until then.
			_set = set.clone();
			setList((List) _set.getDefinedPeriods());
		}

		/** @return the set with the periods edited */
		public CvtPeriodSet getPeriodSet()
		{
			_set.setProperty("periods", getNewList());
			return _set;
		}

		public void copyFromCtrl()
		{
			// Only commits a pending cell edit; the periods are read by `getPeriodSet`.
			stopEditing();
		}
	}

	/** Periodic plannings and the way their periods combine */
	public static class PanelPMPeriodic extends OPanelEditPropList<CvtPeriodSet>
	{
		public List<CvtPeriodSet> periodSets;
		public FusionUtils.FusionPeriod fusionPeriod;
		public FusionUtils.FusionType fusionType;
		private final JComboBoxForEnum _fusionPeriodCtrl = new JComboBoxForEnum(FusionUtils.FusionPeriod.values());
		private final JComboBoxForEnum _fusionTypeCtrl = new JComboBoxForEnum(FusionUtils.FusionType.values());

		public PanelPMPeriodic()
		{
			// Every row added is a set created by `newSet`, so it is always marked periodic.
			super(PanelPMPeriodic::newSet, "Name=GLOBAL_NAME", "T0=DLG_EDIT_PM_T0", "Period=DLG_EDIT_PM_PERIOD", "Length=DLG_EDIT_PM_LENGTH", "Count=DLG_EDIT_PM_COUNT");
			// The table of the base panel spans rows 0 to 2, so the fusion combos start at row 3.
			row(this, row(this, 3, "DLG_EDIT_PM_FUSION_PERIOD", _fusionPeriodCtrl), "DLG_EDIT_PM_FUSION_TYPE", _fusionTypeCtrl);
		}

		private static CvtPeriodSet newSet()
		{
			CvtPeriodSet set = new CvtPeriodSet();
			set.setProperty("Periodic", new CvtBool(true));
			return set;
		}

		public void copyToCtrl()
		{
			setList(periodSets);
			_fusionPeriodCtrl.setSelectedItem(fusionPeriod);
			_fusionTypeCtrl.setSelectedItem(fusionType);
		}

		public void copyFromCtrl()
		{
			// Takes the edited rows, which are the clones made by `setList`.
			periodSets = getNewList();
			fusionPeriod = (FusionUtils.FusionPeriod) _fusionPeriodCtrl.getSelectedItem();
			fusionType = (FusionUtils.FusionType) _fusionTypeCtrl.getSelectedItem();
		}
	}

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		_tabs.addTab(ResPetro.getString("DLG_EDIT_TAB_PM_DETAILED"), _panelPMDetailed);
		_tabs.addTab(ResPetro.getString("DLG_EDIT_TAB_PM_PERIODIC"), _panelPMPeriodic);
		pane.add(_tabs, new GBC(0, 0, 3, 1).setFill(GBC.BOTH).setWeight(100, 100));
		// The conditions box is at row 1, the identical checkbox at row 2, and the effective
		// conditions come next.
		titled(pane, 1, "DLG_EDIT_TAB_PM_CONDITION_TO_PM").add(_condToPMPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		int y = row(pane, 2, null, _identicalToCondToPMCtrl);
		titled(pane, y++, "DLG_EDIT_PM_CONDITION_TO_EFFECTIVE_PM").add(_condToEffectivePMPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_TEAM", _teamPMCtrl);
		y = row(pane, y, "DLG_EDIT_PM_COST_HOUR", _costHourCtrl);
		end(pane, y);
		// While "identical" is ticked, the conditions of the effective maintenance cannot be
		// edited.
		_identicalToCondToPMCtrl.addItemListener(e -> _condToEffectivePMPanel.setEnabled(!_identicalToCondToPMCtrl.isSelected()));
		// the cost per hour is the team's when there is one
		_teamPMCtrl.addActionListener(e -> _costHourCtrl.setEnabled(_teamPMCtrl.getSelectedItem() == null));
	}

	@Override
	public void init(DataManager mng, Logical log, CmdArray otherCmds)
	{
		super.init(mng, log, otherCmds);
		_panelPMDetailed.init(mng);
		_panelPMPeriodic.init(mng);
	}

	public void copyToCtrl()
	{
		_panelPMPeriodic.copyToCtrl();
		// Recomputed from the team now shown, so the cost field matches it after loading, whatever
		// events the loading fired.
		_costHourCtrl.setEnabled(_teamPMCtrl.getSelectedItem() == null);
	}

	/** Shows the efficiency of the maintenances on an ageing machine. */
	public void setWithAgeing(boolean ageing)
	{
		_panelPMDetailed.setColumnVisible("efficiencymodel", ageing);
		_panelPMDetailed.setColumnVisible("AganPM", ageing);
	}

	@Override
	public JComponent displayPanel(String titleKey)
	{
		// Tabs are found by their translated title; a key that is not one of the two sub-tabs
		// gives null and leaves the selection unchanged.
		int idx = _tabs.indexOfTab(ResPetro.getString(titleKey));
		if (idx == -1)
			return null;
		_tabs.setSelectedIndex(idx);
		return (JComponent) _tabs.getComponentAt(idx);
	}
}
