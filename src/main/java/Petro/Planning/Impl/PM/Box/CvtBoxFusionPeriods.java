/*
 * Dialog for a period collision: it shows both periods with their evaluated start and length, and
 * lets the user pick a fusion mode, a maintenance kind and whether to apply the answer to all
 * later collisions. The caller gets an instance from create, sets _collision and comparator, and
 * may preset _mode and _type before showing it; copyToCtrl needs the first two. After confirmation
 * the caller reads _mode, _type and _choice.
 */
package Petro.Planning.Impl.PM.Box;

import Cvt.Res.ResCvt;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Planning.Impl.PM.PeriodsCollisionException;
import Petro.Res.ResPetro;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks how to combine two overlapping periods (the collision): by union, sum, or keeping the
 * longest, with the kind of the maintenance kept, and whether the same answer serves the next
 * collisions.
 */
public class CvtBoxFusionPeriods extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;

	/** The two periods to combine */
	public PeriodsCollisionException _collision;
	/** FusionUtils.FUSION_SUM to combine the next collisions the same way without asking */
	public int _choice;
	public FusionUtils.FusionPeriod _mode = FusionUtils.FusionPeriod.UNION;
	public OPeriodMaintenance.MaintenanceType _type = OPeriodMaintenance.MaintenanceType.STOP;
	/** Gives the times of the periods */
	public CvtPeriodComparator comparator;

	private final JLabel _collisionLbl = new JLabel();
	private final JComboBoxForEnum _modeCtrl = new JComboBoxForEnum(FusionUtils.FusionPeriod.values());
	private final JComboBoxForEnum _typeCtrl = new JComboBoxForEnum(OPeriodMaintenance.MaintenanceType.values());
	private final JCheckBox _allCtrl = new JCheckBox(ResPetro.getString("DLG_FUSION_PERIODS_ALL"));

	/**
	 * Protected so that instances come from create.
	 */
	protected CvtBoxFusionPeriods(Window parent)
	{
		super(parent);
	}

	public static CvtBoxFusionPeriods create(Window parent)
	{
		return new CvtBoxFusionPeriods(parent);
	}

	@Override
	protected void doCreate()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(_collisionLbl, new GBC(0, 0, 2, 1).setInsets(5).setAnchor(GBC.WEST));
		panel.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_MODE")), new GBC(0, 1).setInsets(5).setAnchor(GBC.WEST));
		panel.add(_modeCtrl, new GBC(1, 1).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		panel.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_TYPE")), new GBC(0, 2).setInsets(5).setAnchor(GBC.WEST));
		panel.add(_typeCtrl, new GBC(1, 2).setInsets(5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		panel.add(_allCtrl, new GBC(0, 3, 2, 1).setInsets(5).setAnchor(GBC.WEST));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl()
	{
		// HTML lets the label span several lines, one per period, each giving the name, the
		// evaluated start and the evaluated length.
		StringBuilder sb = new StringBuilder("<html>").append(ResPetro.getString("DLG_FUSION_PERIODS_COLLISION"));
		for (CvtPeriod p : new CvtPeriod[] { _collision._p1, _collision._p2 })
			sb.append("<br>").append(p.getName()).append(" : ").append(ResCvt.getString("GLOBAL_TIME")).append(' ')
					.append(p.getT0(comparator.getEvaluateHelper())).append(" + ").append(p.getLength(comparator.getEvaluateHelper()));
		_collisionLbl.setText(sb.append("</html>").toString());
		_modeCtrl.setSelectedItem(_mode);
		_typeCtrl.setSelectedItem(_type);
		// The kind applies only when the first period is a maintenance period. Otherwise the combo
		// keeps its preset value, disabled, and copyFromCtrl still reads it.
		_typeCtrl.setEnabled(_collision._p1 instanceof OPeriodMaintenance);
		// Resizes the box to fit the label, whose width depends on the period names.
		pack();
	}

	@Override
	protected void copyFromCtrl()
	{
		_mode = (FusionUtils.FusionPeriod) _modeCtrl.getSelectedItem();
		_type = (OPeriodMaintenance.MaintenanceType) _typeCtrl.getSelectedItem();
		_choice = _allCtrl.isSelected() ? FusionUtils.FUSION_SUM : FusionUtils.FUSION_UNION;
	}
}
