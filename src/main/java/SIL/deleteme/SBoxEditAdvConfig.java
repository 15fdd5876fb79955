/*
 * Modal box of a component's advanced test parameters. The caller calls initialise, sets the
 * public fields and opens the box. copyToCtrl copies the fields to the controls and copyFromCtrl
 * checks the formulas and copies the controls back. Checking the formulas may create the missing
 * parameters as commands that are already done; the caller gets them from getVerifCmds. Subclasses
 * can add rows through addOtherParams and change the labels in refreshUI.
 */
package SIL.deleteme;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import SIL.Doc.SLogComponent;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Box of the advanced test parameters of a component: availability during the test (khi), repair
 * of the safe failures of an actuator, failure rate during the test (lambda*, or lambda itself),
 * test duration (pi, with a full test), failure due to the test (omega test), after the repair
 * (omega) and test detection probability (sigma). The values are exchanged through the public
 * fields; the parameters the formulas name and that are missing are created by the commands of
 * getVerifCmds.
 */
public class SBoxEditAdvConfig extends BoxDialogEX {
	static final long serialVersionUID = 1L;

	/**
	 * Help id given by the caller and returned for the box's help.
	 */
	private final String _helpId;

	/** data of the document, for the formulas */
	protected DataManager _data;
	protected SLogComponent _log;
	/** fields of formulas, verified when the box is validated */
	protected final List<STextFieldVerifFL> _txtFieldList = new ArrayList<STextFieldVerifFL>();
	/**
	 * Null until a validation succeeds, and reset each time the controls are filled again.
	 */
	private CmdArray _verifCmds;

	private JCheckBox _khiCheckBox;
	private JCheckBox _repairPRSCheckBox;
	private JLabel _lambdaStarLabel;
	private STextFieldVerifFL _lambdaStarJTF;
	private JCheckBox _equalToLambdaCheckBox;
	private JLabel _piLabel;
	private STextFieldVerifFL _piValueJTF;
	private SComboboxForEnum _piUnitComboBox;
	private JLabel _omegaTestLabel;
	private STextFieldVerifFL _omegaTestJTF;
	private JLabel _omegaRepLabel;
	private STextFieldVerifFL _omegaRepJTF;
	private JLabel _sigmaLabel;
	private STextFieldVerifFL _sigmaJTF;

	/** full test: the test duration is given */
	public boolean _tpc;
	/**
	 * A solver cannot edit lambda*: copyToCtrl disables both the field and its checkbox.
	 */
	public boolean _solver;
	/**
	 * The repair checkbox is shown only when actuator and withSafeFailure are both true.
	 */
	public boolean actuator;
	public boolean withSafeFailure;
	public boolean khi;
	public boolean repairPRS;
	public boolean equalToLambda;
	public String lambdaStar;
	public String piValue;
	public TimeUnit piUnit;
	public String omegaRep;
	public String omegaTest;
	public String sigma;

	public SBoxEditAdvConfig(JFrame frame, String helpId) {
		super(frame);
		_helpId = helpId;
	}

	@Override
	public String getJavaHelpID() {
		return _helpId;
	}

	/** The component edited and the data of its document, before each use. */
	public void initialise(DataManager data, SLogComponent log) {
		// Must be called before the box opens, because copyToCtrl gives _data to the fields and
		// uses it for the unit lookup.
		_data = data;
		_log = log;
	}

	/** @return the commands creating the parameters the formulas name (done), null before validation */
	public CmdArray getVerifCmds() {
		return _verifCmds;
	}

	@Override
	protected void doCreate() {
		// The controls are built first, because refreshUI writes texts into the labels that
		// createLayout creates.
		CvtJPanel panel = createLayout();
		refreshUI();
		classicInit(panel);
	}

	private STextFieldVerifFL createField(String key, String tooltipKey, Interval interval, CvtDimension dim) {
		STextFieldVerifFL field = new STextFieldVerifFL(key, tooltipKey, interval, dim);
		// Registering the field puts it in the lists that copyToCtrl sets up and copyFromCtrl
		// checks.
		_txtFieldList.add(field);
		return field;
	}

	private static void addLine(CvtJPanel panel, int y, JLabel label, java.awt.Component field, java.awt.Component unit) {
		// Three columns: label, field stretched across the width, and an optional unit or
		// checkbox.
		panel.add(label, new GBC(0, y).setAnchor(GBC.WEST).setInsets(2, 5, 0, 0));
		panel.add(field, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100, 0));
		if (unit != null)
			panel.add(unit, new GBC(2, y).setAnchor(GBC.WEST).setInsets(2, 5, 0, 5));
	}

	/** @return the panel of the parameters */
	protected CvtJPanel createLayout() {
		CvtJPanel panel = new CvtJPanel();
		int y = 0;
		_khiCheckBox = new JCheckBox(ResSIL.getString("DLG_SIF_COMPONENT_AVAILABLE"));
		// The checkboxes span all three columns.
		panel.add(_khiCheckBox, new GBC(0, y++, 3, 1).setAnchor(GBC.WEST).setInsets(0, 2, 0, 0));
		_repairPRSCheckBox = new JCheckBox(ResSIL.getString("DLG_SIF_REPAIR_PSR"));
		panel.add(_repairPRSCheckBox, new GBC(0, y++, 3, 1).setAnchor(GBC.WEST).setInsets(0, 2, 0, 0));
		_lambdaStarLabel = new JLabel();
		_lambdaStarJTF = createField("LambdaStar", "DLG_SIF_LAMBDASTAR_TOOLTIP", new Interval(0., 1.), CvtDimension.RATE);
		_equalToLambdaCheckBox = new JCheckBox(ResSIL.getString("DLG_SIF_EQUAL_TO_LAMBDA"));
		// Ticking "equal to lambda" disables lambda* right away, and copyFromCtrl then skips the
		// disabled field.
		_equalToLambdaCheckBox.addActionListener(e -> _lambdaStarJTF.setEnabled(!_equalToLambdaCheckBox.isSelected()));
		addLine(panel, y++, _lambdaStarLabel, _lambdaStarJTF, _equalToLambdaCheckBox);
		_piLabel = new JLabel();
		// The test duration accepts any value from 0 upward.
		_piValueJTF = createField("Pi", "DLG_SIF_PI_TOOLTIP", new Interval(0., Double.POSITIVE_INFINITY), CvtDimension.TIME);
		_piUnitComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), "PiUnit");
		_piUnitComboBox.setEditable(false);
		// The field is linked to its unit combo.
		_piValueJTF.setUnitComponent(_piUnitComboBox);
		addLine(panel, y++, _piLabel, _piValueJTF, _piUnitComboBox);
		_omegaTestLabel = new JLabel();
		_omegaTestJTF = createField("OmegaTest", "DLG_SIF_OMEGA_TEST_TOOLTIP", new Interval(0., 1.), CvtDimension.OTHER);
		addLine(panel, y++, _omegaTestLabel, _omegaTestJTF, new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY")));
		_omegaRepLabel = new JLabel();
		_omegaRepJTF = createField("Omega", "DLG_SIF_OMEGA_TOOLTIP", new Interval(0., 1.), CvtDimension.OTHER);
		addLine(panel, y++, _omegaRepLabel, _omegaRepJTF, new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY")));
		_sigmaLabel = new JLabel();
		_sigmaJTF = createField("Sigma", "DLG_SIF_SIGMA_TOOLTIP", new Interval(0., 1.), CvtDimension.OTHER);
		addLine(panel, y++, _sigmaLabel, _sigmaJTF, new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY")));
		// Subclass rows start after the sigma line.
		addOtherParams(panel, y);
		return panel;
	}

	/**
	 * Adds the parameters of a kind of component from the line yStartIndex.
	 *
	 * @return the next free line
	 */
	protected int addOtherParams(CvtJPanel paramPanel, int yStartIndex) {
		return yStartIndex;
	}

	/** Texts and tooltips of the labels. */
	protected void refreshUI() {
		_khiCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_KHI_TOOLTIP"));
		_repairPRSCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_REPAIR_PSR_TOOLTIP"));
		_lambdaStarLabel.setText(ResSIL.getString("DLG_SIF_LAMBDASTAR"));
		_piLabel.setText(ResSIL.getString("DLG_SIF_PI"));
		_omegaTestLabel.setText(ResSIL.getString("DLG_SIF_OMEGA_TEST"));
		_omegaRepLabel.setText(ResSIL.getString("DLG_SIF_OMEGA"));
		_sigmaLabel.setText(ResSIL.getString("DLG_SIF_SIGMA"));
	}

	@Override
	protected void copyToCtrl() {
		_verifCmds = null;
		for (STextFieldVerifFL field : _txtFieldList)
			field.setLogicalManager(_data);
		_khiCheckBox.setSelected(khi);
		_repairPRSCheckBox.setSelected(repairPRS);
		_repairPRSCheckBox.setVisible(actuator && withSafeFailure);
		_lambdaStarJTF.setText(lambdaStar);
		_equalToLambdaCheckBox.setSelected(equalToLambda);
		// Lambda* can be edited only when it is not tied to lambda and the component is not a
		// solver.
		_lambdaStarJTF.setEnabled(!equalToLambda && !_solver);
		_equalToLambdaCheckBox.setEnabled(!_solver);
		_piValueJTF.setText(piValue);
		// The test duration applies only to a full test.
		_piValueJTF.setEnabled(_tpc);
		_piUnitComboBox.setSelectedItemCvt(piUnit);
		// The unit can be chosen only for a full test, and only when findByName with type 101
		// finds no logical named after piValue.
		_piUnitComboBox.setEnabled(_tpc && _data.findByName(101, piValue) == null);
		_omegaTestJTF.setText(omegaTest);
		_omegaRepJTF.setText(omegaRep);
		_sigmaJTF.setText(sigma);
	}

	/** Verifies the formulas (the missing parameters are created), then reads the controls. */
	@Override
	protected void copyFromCtrl() throws DialogException {
		// Collects the commands that creating missing parameters produces while the formulas are
		// checked.
		CmdArray cmds = new CmdArray(_data.getDoc());
		FormatLogsVerifyHelper verifier = _data.getSyntaxVerifyHelper();
		try {
			for (STextFieldVerifFL field : _txtFieldList) {
				// Disabled or hidden fields are not checked, so their text may stay invalid.
				if (!field.isEnabled() || !field.isShowing())
					continue;
				try {
					// A formula with bad syntax is rejected with a message that names its text and
					// points to the field.
					if (!verifier.verifySyntax(_data, cmds, true, verifier.getDefaultExpressionTarget(), false, field.getText()))
						throw new DialogException(ResSIL.msgFormat("VERIFY_SIL_VALUE_INVALID_MF", field.getText()), field);
				}
				catch (GrifException e) {
					// Errors from the check are rethrown as dialog errors, so the box points to
					// the failing field.
					throw new DialogException(e.getMessage(), field);
				}
				field.verify();
			}
		}
		catch (DialogException e) {
			// Undoes the parameters already created, so a rejected entry leaves the document as it
			// was.
			cmds.undo();
			throw e;
		}
		// Stored only after every field passes, before the controls are read back into the fields.
		_verifCmds = cmds;
		khi = _khiCheckBox.isSelected();
		repairPRS = _repairPRSCheckBox.isSelected();
		equalToLambda = _equalToLambdaCheckBox.isSelected();
		lambdaStar = _lambdaStarJTF.getText();
		piValue = _piValueJTF.getText();
		piUnit = (TimeUnit) _piUnitComboBox.getSelectedItem();
		omegaTest = _omegaTestJTF.getText();
		omegaRep = _omegaRepJTF.getText();
		sigma = _sigmaJTF.getText();
	}
}
