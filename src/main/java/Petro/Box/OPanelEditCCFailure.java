/*
 * Lays out the common cause failure tab: pickers for the CCF bloc, team and spare, the repair
 * time, and the standby flag. It ends with an AgeingPanel for the repair efficiency, which
 * setWithAgeing shows or hides.
 */
package Petro.Box;

import Petro.Doc.EfficiencyModel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

import javax.swing.JCheckBox;

/**
 * Tab of the common cause failure of a machine: the common cause failure bloc, the repair (team,
 * spare parts, time) and, for an ageing machine, the efficiency of the repair.
 */
public class OPanelEditCCFailure extends OPanelEditTab
{
	/**
	 * The arguments 84 and 83 for team and spare match the "Team:84" and "Spare:83" columns of the
	 * failure lists in the other tabs.
	 */
	public LogCombo _ccfCtrl = logCombo(82);
	public LogCombo _teamCCFCtrl = logCombo(84);
	public LogCombo _spareCCFCtrl = logCombo(83);
	public JCheckBox _occureSBCCFCtrl = check("DLG_EDIT_CCF_OCCUR_IF_STANDBY");
	public CvtJTextField _mttrCtrl = field();
	public AgeingPanel _ageingPanel = new AgeingPanel();

	/** Efficiency of the repairs of an ageing component: its model and its value */
	public static class AgeingPanel extends CvtJPanel
	{
		public JComboBoxForEnum _modeCtrl = new JComboBoxForEnum(EfficiencyModel.values());
		public CvtJTextField _repEffCtrl = field();
		/**
		 * Values are held apart from the controls. copyToCtrl pushes them into the controls and
		 * copyFromCtrl reads them back, so after edits copyFromCtrl must run before getMode or
		 * getAgeingRepEff, or those return the last values pushed.
		 */
		private EfficiencyModel _mode;
		private String _repEff;

		public AgeingPanel()
		{
			// The inner row call puts the model at row 0 and returns the next row, where the
			// efficiency field goes.
			row(this, row(this, 0, "DLG_EDIT_AGEING_MODEL", _modeCtrl), "DLG_EDIT_AGEING_REP_EFF", _repEffCtrl);
		}

		public void setMode(EfficiencyModel mode)
		{
			_mode = mode;
		}

		public EfficiencyModel getMode()
		{
			return _mode;
		}

		public void setAgeingRepEff(String repEff)
		{
			_repEff = repEff;
		}

		public String getAgeingRepEff()
		{
			return _repEff;
		}

		public void copyToCtrl()
		{
			_modeCtrl.setSelectedItem(_mode);
			_repEffCtrl.setText(_repEff);
		}

		public void copyFromCtrl() throws DialogException
		{
			// The combo is built from EfficiencyModel.values(), so the cast holds. With nothing
			// selected the mode becomes null.
			_mode = (EfficiencyModel) _modeCtrl.getSelectedItem();
			_repEff = _repEffCtrl.getText();
		}
	}

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		int y = row(pane, 0, "MENU_NET_CCF", _ccfCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_TEAM", _teamCCFCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_SPARE", _spareCCFCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_MTTR", _mttrCtrl);
		y = row(pane, y, null, _occureSBCCFCtrl);
		pane.add(_ageingPanel, new GBC(0, y++, 3, 1).setFill(GBC.HORIZONTAL));
		end(pane, y);
	}

	public void setWithAgeing(boolean ageing)
	{
		_ageingPanel.setVisible(ageing);
	}
}
