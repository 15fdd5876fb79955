/*
 * Option panel of a dialog for the results of the computation. The public fields hold the values:
 * copyToCtrl pushes them into the controls, and copyFromCtrl checks the controls and reads them
 * back. doCreate must run before both, and before init, since it creates the check boxes. Ten
 * check boxes map by position to the ten flags, in the order of KEYS.
 */
package Petro.Computation.Ihm;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Options of the results of the computation of a production document: contributions, statistics
 * on the resources, failure modes and states, durations of the failures (step, limit, unit),
 * production levels, counts of incidents, histograms of the instantaneous production. The box
 * sets the public values, the panel shows and reads them.
 */
public class OPanelOptionsConfig extends BoxDialogEXPanel implements ICvtTabbedablePanel
{
	/**
	 * Order of these ten flags must match KEYS, _checks and values().
	 */
	public boolean withContribToLoss, withContribToThresholdByComp, withStatOnRessources, withStatOnComponentFailureModes, withStatOnComponentStates,
			withStatOnComponentStates_placesSojourn, withTimesFailures, withProductionLevels, withIncidentCount, withHistogramOnProdInst;
	/**
	 * Kept as trimmed text, already checked to parse as positive numbers.
	 */
	public String failuresStep, failuresTo;
	public TimeUnit failuresTimeUnit;
	public long productionLevelsCount;

	/**
	 * Created in doCreate; null until then.
	 */
	private final JCheckBox[] _checks = new JCheckBox[10];
	private final JTextField _stepCtrl = new JTextField(8), _toCtrl = new JTextField(8);
	private final JComboBox<TimeUnit> _unitCtrl = new JComboBox<TimeUnit>(TimeUnit.getUsualUnits());
	/**
	 * Starts at 10, bounded to 1..1000 in steps of 1.
	 */
	private final JSpinner _levelsCtrl = new JSpinner(new SpinnerNumberModel(10, 1, 1000, 1));
	private String _keyTitle;
	private Icon _icon;

	/**
	 * Each key, uppercased after "OPTION_MOCA_", names its check box label. For example,
	 * "Hist.ProdInst" gives "OPTION_MOCA_HIST.PRODINST".
	 */
	private static final String[] KEYS = { "ContribToLossEnable", "ContribToComponentsEnable", "StatsOnRessourcesEnable", "StatsOnComponentFailuresEnable",
			"StatsOnComponentStatesEnable", "StatsOnComponentStatesPlSojournEnable", "TimesFailuresEnable", "ProductionLevelsEnable", "ContribCountFailuresEnable",
			"Hist.ProdInst" };

	@Override
	public void doCreate()
	{
		setLayout(new GridBagLayout());
		// One check box per grid row, spanning both columns.
		for (int i = 0; i < KEYS.length; i++)
		{
			_checks[i] = new JCheckBox(ResPetro.getString("OPTION_MOCA_" + KEYS[i].toUpperCase()));
			add(_checks[i], new GBC(0, i, 2, 1).setAnchor(GBC.WEST).setInsets(2));
		}
		// The label/field rows follow the check boxes, y moving down after each field.
		int y = KEYS.length;
		add(new JLabel(ResPetro.getString("DLG_EDIT_COMPUTATION_OPTIONS_FAILURES_STEP")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
		add(_stepCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(2));
		add(new JLabel(ResPetro.getString("DLG_EDIT_COMPUTATION_OPTIONS_FAILURES_TO")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
		add(_toCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(2));
		add(new JLabel(ResPetro.getString("DLG_EDIT_COMPUTATION_OPTIONS_FAILURES_UNIT")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
		add(_unitCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(2));
		add(new JLabel(ResPetro.getString("DLG_EDIT_COMPUTATION_OPTIONS_LEVELS_COUNT")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
		// Only the last control takes weight, so the extra space of the panel goes there.
		add(_levelsCtrl, new GBC(1, y).setAnchor(GBC.WEST).setInsets(2).setWeight(100, 100));
	}

	/** The contributions to the losses are offered only to a document defining some. */
	public void init(Document doc)
	{
		// With a null document, the box stays enabled.
		_checks[0].setEnabled(doc == null || doc.getLogicalManager().size(93) > 0);
	}

	private boolean[] values()
	{
		// Snapshot in KEYS order, used by copyToCtrl.
		return new boolean[] { withContribToLoss, withContribToThresholdByComp, withStatOnRessources, withStatOnComponentFailureModes, withStatOnComponentStates,
				withStatOnComponentStates_placesSojourn, withTimesFailures, withProductionLevels, withIncidentCount, withHistogramOnProdInst };
	}

	@Override
	public void copyToCtrl()
	{
		boolean[] values = values();
		for (int i = 0; i < values.length; i++)
			_checks[i].setSelected(values[i]);
		_stepCtrl.setText(failuresStep);
		_toCtrl.setText(failuresTo);
		_unitCtrl.setSelectedItem(failuresTimeUnit);
		// The count is narrowed to int for the spinner.
		_levelsCtrl.setValue((int) productionLevelsCount);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// Both texts must parse as numbers above 0. Empty, non-numeric, zero or negative text
		// raises DialogException on that control. This check comes before any field is written, so
		// a failure leaves all the values unchanged.
		for (JTextField ctrl : new JTextField[] { _stepCtrl, _toCtrl })
			try
			{
				if (Double.parseDouble(ctrl.getText().trim()) <= 0)
					throw new NumberFormatException();
			}
			catch (NumberFormatException e)
			{
				throw new DialogException(ResPetro.getString("DLG_EDIT_COMPUTATION_OPTIONS_POSITIVE"), ctrl);
			}
		// i walks the check boxes in the order of KEYS.
		int i = 0;
		withContribToLoss = _checks[i++].isSelected();
		withContribToThresholdByComp = _checks[i++].isSelected();
		withStatOnRessources = _checks[i++].isSelected();
		withStatOnComponentFailureModes = _checks[i++].isSelected();
		withStatOnComponentStates = _checks[i++].isSelected();
		withStatOnComponentStates_placesSojourn = _checks[i++].isSelected();
		withTimesFailures = _checks[i++].isSelected();
		withProductionLevels = _checks[i++].isSelected();
		withIncidentCount = _checks[i++].isSelected();
		withHistogramOnProdInst = _checks[i++].isSelected();
		failuresStep = _stepCtrl.getText().trim();
		failuresTo = _toCtrl.getText().trim();
		failuresTimeUnit = (TimeUnit) _unitCtrl.getSelectedItem();
		// The spinner value is read through Number, whatever its boxed type.
		productionLevelsCount = ((Number) _levelsCtrl.getValue()).longValue();
	}

	@Override
	public String getKeyTitle()
	{
		return _keyTitle;
	}

	@Override
	public void setKeyTitle(String s)
	{
		_keyTitle = s;
	}

	@Override
	public Icon getIcon()
	{
		return _icon;
	}

	@Override
	public void setIcon(Icon c)
	{
		_icon = c;
	}

	@Override
	public boolean containsData()
	{
		// The panel always counts as holding data.
		return true;
	}
}
