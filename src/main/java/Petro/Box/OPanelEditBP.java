/*
 * Lays out the by-pass tab of a machine as label and field rows. It ties the second by-pass fields
 * to a checkbox: they start disabled and then follow the checkbox on each change.
 */
package Petro.Box;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;

import javax.swing.JCheckBox;

/**
 * Tab of the by-passes of a machine: the capacity (percent) of each by-pass and the delay before
 * it works; the second by-pass is optional.
 */
public class OPanelEditBP extends OPanelEditTab
{
	public CvtJTextField _nkBPCtrl = field();
	public CvtJTextField _delayBPCtrl = field();
	public JCheckBox _withBP2Ctrl = check("TABLEMODEL_ROTATINGMACHINE_WITH_BP_2");
	public CvtJTextField _nkBP2Ctrl = field();
	public CvtJTextField _delayBP2Ctrl = field();

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		int y = row(pane, 0, "TABLEMODEL_ROTATINGMACHINE_NK_BP", _nkBPCtrl);
		y = row(pane, y, "TABLEMODEL_ROTATINGMACHINE_DELAY_BP", _delayBPCtrl);
		y = row(pane, y, null, _withBP2Ctrl);
		y = row(pane, y, "TABLEMODEL_ROTATINGMACHINE_NK_BP_2", _nkBP2Ctrl);
		y = row(pane, y, "TABLEMODEL_ROTATINGMACHINE_DELAY_BP_2", _delayBP2Ctrl);
		end(pane, y);
		_withBP2Ctrl.addItemListener(e -> setEnabled(_withBP2Ctrl.isSelected(), _nkBP2Ctrl, _delayBP2Ctrl));
		// The initial state matches an unchecked box. Checking it later, by hand or with
		// setSelected, fires the item listener, which enables both fields.
		setEnabled(false, _nkBP2Ctrl, _delayBP2Ctrl);
	}
}
