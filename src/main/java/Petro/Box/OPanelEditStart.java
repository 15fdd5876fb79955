/*
 * Lays out the start tab of a machine as one scrolled grid of rows and titled condition panels. It
 * wires the checkboxes to the controls that depend on them. The three condition panels and all
 * fields are built at construction; doCreate only places them and adds the listeners. The owner
 * calls setEnabledFailures to turn the failure-to-start controls on or off as a group.
 */
package Petro.Box;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Tab of the start of a machine: the conditions to start and to stop, the switch from stand-by,
 * the restart and start-up phases, and the failures to start with their repair.
 */
public class OPanelEditStart extends OPanelEditTab
{
	public OPanelEditConditions _condToStartPanel = new OPanelEditConditions();
	public JCheckBox _invCondToStartCtrl = check("TABLEMODEL_ROTATINGMACHINE_START_CONDTOSTOP_WITHOUT");
	public OPanelEditConditions _condToStopPanel = new OPanelEditConditions();
	public JCheckBox _standByAutoCtrl = check("DLG_EDIT_TAB_START_STANDBYAUTO");
	public CvtJTextField _prioCtrl = field();
	public JCheckBox _eqpCtrl = check("DLG_EDIT_TAB_START_EQP");
	public JCheckBox _restartActivateChbx = check("DLG_EDIT_START_RESTART");
	public CvtJTextField _restartDelayCtrl = field();
	public CvtJTextField _restartNkCoefCtrl = field();
	public JCheckBox _startUpActivateChbx = check("DLG_EDIT_START_STARTUP");
	public CvtJTextField _startUpDelayCtrl = field();
	/**
	 * The step counts are strings because the combo is made editable in doCreate, so a typed value
	 * is accepted as text alongside the listed ones.
	 */
	public JComboBox<String> _nbStepCtrl = new JComboBox<String>(new String[] { "1.0", "2.0", "3.0", "4.0", "5.0" });
	public CvtJTextField _coolDownDelayCtrl = field();
	public CvtJTextField _gammaCtrl = field();
	public CvtJTextField _delayBeforeFTSCtrl = field();
	public CvtJTextField _mttrCtrl = field();
	public LogCombo _teamFTSCtrl = logCombo(84);
	public LogCombo _spareFTSCtrl = logCombo(83);
	public CvtJTextField _costFTSCtrl = field();
	public OPanelEditConditions _condToRepairPanel = new OPanelEditConditions();

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		// The condition panel fills its titled panel in both directions; row 0 is taken by the
		// titled panel, so the checkbox row starts at 1.
		titled(pane, 0, "DLG_EDIT_TAB_START_CONDTOSTART").add(_condToStartPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		int y = row(pane, 1, null, _invCondToStartCtrl);
		// titled does not return the next row, so y++ advances past the panel by hand before the
		// following rows are added.
		titled(pane, y++, "TABLEMODEL_ROTATINGMACHINE_START_CONDTOSTOP").add(_condToStopPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		y = row(pane, y, null, _standByAutoCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_START_PRIO", _prioCtrl);
		y = row(pane, y, null, _eqpCtrl);
		y = row(pane, y, null, _restartActivateChbx);
		y = row(pane, y, "DLG_EDIT_TAB_START_RESTART_DELAY", _restartDelayCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_START_RESTART_NK", _restartNkCoefCtrl);
		y = row(pane, y, null, _startUpActivateChbx);
		y = row(pane, y, "DLG_EDIT_TAB_START_STARTUP_DELAY", _startUpDelayCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_START_NBSTEP", _nbStepCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_START_COOLDOWN_DELAY", _coolDownDelayCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_START_GAMMA", _gammaCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_START_DELAY_BEFORE_FTS", _delayBeforeFTSCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_START_MTTR", _mttrCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_TEAM", _teamFTSCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_FAILURE_SPARE", _spareFTSCtrl);
		y = row(pane, y, "DLG_EDIT_START_COST_FTS", _costFTSCtrl);
		titled(pane, y++, "DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR").add(_condToRepairPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		end(pane, y);
		_nbStepCtrl.setEditable(true);
		// without the conditions to start, the machine stops: no conditions to stop then
		_invCondToStartCtrl.addItemListener(e -> _condToStopPanel.setEnabled(!_invCondToStartCtrl.isSelected()));
		// An ItemListener fires on every selection change, including setSelected called by code,
		// so filling the checkbox later also updates its fields.
		_restartActivateChbx.addItemListener(e -> setEnabled(_restartActivateChbx.isSelected(), _restartDelayCtrl, _restartNkCoefCtrl));
		_startUpActivateChbx.addItemListener(e -> setEnabled(_startUpActivateChbx.isSelected(), _startUpDelayCtrl, _nbStepCtrl, _coolDownDelayCtrl));
		// The listeners only react to changes, and the checkboxes start unchecked, so the
		// dependent fields are disabled once here to match that state.
		setEnabled(false, _restartDelayCtrl, _restartNkCoefCtrl, _startUpDelayCtrl, _nbStepCtrl, _coolDownDelayCtrl);
	}

	/** Enables the failures to start (not for a perfect component). */
	public void setEnabledFailures(boolean enabled)
	{
		// The recursive setEnabled also reaches the inner parts of the team and spare combos.
		setEnabled(enabled, _gammaCtrl, _delayBeforeFTSCtrl, _mttrCtrl, _teamFTSCtrl, _spareFTSCtrl, _costFTSCtrl);
		_condToRepairPanel.setEnabled(enabled);
	}
}
