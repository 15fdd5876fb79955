/*
 * Edits the advanced configuration of an actuator or sensor component by adding a collapsible
 * partial-stroking section and a test-coverage row to the inherited dialog. doCreate builds the
 * layout, refreshes tooltips and labels, then hands the panel to classicInit. The public fields
 * are the exchange area: SCmdEditAdvConfigActuSensor.writeToBox fills them, copyToCtrl pushes them
 * into the controls, copyFromCtrl reads the controls back, and readFromBox turns them into
 * document values. Every verified text field created here is also added to the inherited
 * _txtFieldList.
 */
package SIL.deleteme;

import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Boîte de dialogue pour les comp avec actionneur
 *
 */
public class SBoxEditAdvConfigActuSensor extends SBoxEditAdvConfig
{
	    // Champs d'édition
	private JPanel _partialStrokingInsidePanel;
	/**
	 * Acts as the header of the collapsible partial-stroking section;
	 * ToggleBorderLayout.configureEX binds it to _partialStrokingInsidePanel.
	 */
	private JCheckBox _partStrokCheckBox;
	private JCheckBox _khiStrokCheckBox;

	private JLabel _piStrokLabel;
	private STextFieldVerifFL _piValueStrokJTF;
	private SComboboxForEnum _piUnitStrokComboBox;

	private JLabel _effPartStrokLabel;
	private STextFieldVerifFL _effValuePartStrokJTF;

	private JLabel _nbTestsPartStrokLabel;
	private STextFieldVerifFL _nbTestsPartStrokJTF;

	private JLabel _testCoverageLbl;
	private STextFieldVerifFL _testCoverageJTF;

	    // Variables membres
	public boolean	    partStrok;
	public boolean	    khiPartStrok;
	public String	    piValuePartStrok;
	public TimeUnit	    piUnitPartStrok;
	public String	    effPartStrok;
	public String	    nbTestsPartStrok;
	public String	    coverageTest;

	/** Constructeur
	 */
	public SBoxEditAdvConfigActuSensor(JFrame frame, String helpId)
	{
	    super(frame, helpId);
	}

	/** Construit et initialise la boîte
	 */
	@Override
	protected void doCreate()
	{
		CvtJPanel panel = createLayout();
		// Must run after createLayout, because refreshUI dereferences labels and check boxes that
		// only exist once the layout and addOtherParams have created them.
		refreshUI();	    // met à jour les tooltip et les labels dépendants de l'option
		setPreferredSize(new Dimension(600,450));
		classicInit(panel);
	}

	/** Construit le layout */
	@Override
	protected CvtJPanel createLayout()
	{
		CvtJPanel parentPane = super.createLayout();

		// Row counter for the inner grid: the check box takes row 0, pi row 1, effectiveness row 2
		// and the test count row 3.
		int ysubPanel = 0;
		_partialStrokingInsidePanel = new CvtJPanel();
		
		// khi avec partial stroking
		_khiStrokCheckBox = new JCheckBox(ResSIL.getString("DLG_SIF_COMPONENT_AVAILABLE"));
		_khiStrokCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_X_PARTIAL_STROKING_TOOLTIP"));
		// Spans three columns so the check box lines up across the label, value and unit columns
		// of the rows below.
		_partialStrokingInsidePanel.add(_khiStrokCheckBox,    new GBC(0,ysubPanel++,3,1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,2,0,0));

		// Pi partial stroking
	    _piStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_PI"));
		_piStrokLabel.setToolTipText(ResSIL.getString("DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP"));
		// Time-dimensioned field accepting values from 0 upward with no upper bound; its unit
		// comes from the combo attached just below.
		_piValueStrokJTF = new STextFieldVerifFL("PiPartialStroking", "DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP",
                                        new Interval(0.,Double.POSITIVE_INFINITY), CvtDimension.TIME);
		_txtFieldList.add(_piValueStrokJTF);
		_piUnitStrokComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), "PiUnitPartialStroking");
		_piUnitStrokComboBox.setEditable(false);	// Interdit la saisie manuelle
		// Links the value field to its unit combo so the field knows which time unit the entered
		// value is expressed in.
		_piValueStrokJTF.setUnitComponent(_piUnitStrokComboBox);
		_partialStrokingInsidePanel.add(_piStrokLabel,   new GBC(0,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0).setWeight(0,0));
		_partialStrokingInsidePanel.add(_piValueStrokJTF,   new GBC(1,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,0,0).setWeight(100,0));
		_partialStrokingInsidePanel.add(_piUnitStrokComboBox,   new GBC(2,ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,5).setWeight(0,0));

		// Pourcentage efficient du Partial Stroking
		_effPartStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_EFF_PARTIAL_STROKING"));
		_effValuePartStrokJTF = new STextFieldVerifFL("EffPartialStroking", "DLG_SIF_EFF_PARTIAL_STROKING_TOOLTIP",
                                        new Interval(0.,100., false, false), CvtDimension.OTHER);
		_txtFieldList.add(_effValuePartStrokJTF);
        JLabel effUnitPartStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		_partialStrokingInsidePanel.add(_effPartStrokLabel,   new GBC(0,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0));
		_partialStrokingInsidePanel.add(_effValuePartStrokJTF,   new GBC(1,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,0,0));
        _partialStrokingInsidePanel.add(effUnitPartStrokLabel,   new GBC(2,ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,5));

		// Nombre de tests de partial stroking (entier >= 1)
		_nbTestsPartStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_NB_TESTS_PARTIAL_STROKING"));
        // The lower bound of 1 together with setVerifyIntegerValue(true) restricts input to whole
        // numbers of at least 1.
        _nbTestsPartStrokJTF = new STextFieldVerifFL("nbTestsPartialStroking", "DLG_SIF_NB_TESTS_PARTIAL_STROKING_TOOLTIP",
                                        new Interval(1.,Double.POSITIVE_INFINITY, true, false), CvtDimension.OTHER);
		_txtFieldList.add(_nbTestsPartStrokJTF);
        _nbTestsPartStrokJTF.setVerifyIntegerValue(true);
		_partialStrokingInsidePanel.add(_nbTestsPartStrokLabel,   new GBC(0,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0));
		_partialStrokingInsidePanel.add(_nbTestsPartStrokJTF,   new GBC(1,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,5,0));

		// Panneau repliable du partial stroking, piloté par la case à cocher
		CvtJPanel partialStrokingFullPanel = new CvtJPanel(new ToggleBorderLayout());
		
		_partStrokCheckBox = new JCheckBox(ResSIL.getString("DLG_SIF_PARTIAL_STROKING"));
		_partStrokCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_PARTIAL_STROKING_TOOLTIP"));

		// The inner panel becomes the foldable content and the check box its toggle, so the
		// section opens and closes with the check box.
		ToggleBorderLayout.configureEX(partialStrokingFullPanel, _partStrokCheckBox ,_partialStrokingInsidePanel, 0, true);

		CvtJPanel mainPanel = new CvtJPanel(new GridBagLayout());
		
		// Both rows carry the same weights, so extra space is shared between the inherited pane
		// and the partial-stroking section.
		mainPanel.add(parentPane,    new GBC(0,0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(2).setWeight(100,100));
		mainPanel.add(partialStrokingFullPanel,    new GBC(0,1).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(2).setWeight(100,100));
		
		return mainPanel;
	}

	/** Ajoute d'autres paramètres à la boite */
	@Override
	protected int addOtherParams(CvtJPanel paramPanel, int yStartIndex)
	{
		// Couverture des tests (en %)
	    _testCoverageLbl = new JLabel(ResSIL.getString("DLG_SIF_COVERAGE_TEST"));
        // Coverage is a plain percentage constrained to 0..100.
        _testCoverageJTF = new STextFieldVerifFL("CoverageTest", "DLG_SIF_COVERAGE_TEST_TOOLTIP",
                                        new Interval(0.,100.), CvtDimension.OTHER);

		_txtFieldList.add(_testCoverageJTF);
        // Local label holding only the percent sign for the third column; the field label itself
        // is _testCoverageLbl, which refreshUI relabels.
        JLabel testCoverageLbl = new JLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		paramPanel.add(_testCoverageLbl,   new GBC(0,yStartIndex).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0).setWeight(0,0));
		paramPanel.add(_testCoverageJTF,   new GBC(1,yStartIndex).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,0,0).setWeight(100,0));
        paramPanel.add(testCoverageLbl,   new GBC(2,yStartIndex).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,5).setWeight(0,0));

        // Returns the next free row so a subclass can append its own rows below; for yStartIndex 3
        // the coverage row sits on row 3 and 4 is returned.
        return yStartIndex + 1;
	}

	/** Met à jour les tooltips et les labels */
	@Override
	protected void refreshUI()
	{
		super.refreshUI();
		_piStrokLabel.setToolTipText(ResSIL.getString("DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP"));
		_partStrokCheckBox.setToolTipText(ResSIL.getString("DLG_SIF_PARTIAL_STROKING_TOOLTIP"));
		_effPartStrokLabel.setToolTipText(ResSIL.getString("DLG_SIF_EFF_PARTIAL_STROKING_TOOLTIP"));
		_nbTestsPartStrokLabel.setToolTipText(ResSIL.getString("DLG_SIF_NB_TESTS_PARTIAL_STROKING_TOOLTIP"));
		_testCoverageLbl.setText(ResSIL.getString("DLG_SIF_COVERAGE_TEST"));
	}

	/** Copie de l'objet ctrl -> controles */
	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();

		_partStrokCheckBox.setSelected(partStrok);
		// The inner section's enabled state follows the partial-stroking flag.
		_partialStrokingInsidePanel.setEnabled(partStrok);
		_khiStrokCheckBox.setSelected(khiPartStrok);
		_piValueStrokJTF.setText(piValuePartStrok);
	    _piUnitStrokComboBox.setSelectedItemCvt(piUnitPartStrok);
		// Combo d'unité active seulement si pi n'est pas une donnée nommée
		_piUnitStrokComboBox.setEnabled(partStrok && (_data.findByName(101, piValuePartStrok) == null));
		_effValuePartStrokJTF.setText(effPartStrok);
		_nbTestsPartStrokJTF.setText(nbTestsPartStrok);
		_testCoverageJTF.setText(coverageTest);
	}
	/** Copie des controles ->objet ctrl */
	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();

		partStrok = _partStrokCheckBox.isSelected();
		khiPartStrok = _khiStrokCheckBox.isSelected();
		piValuePartStrok = _piValueStrokJTF.getText();
		// The cast holds because the combo was filled from TimeUnit.getUsualUnits.
		piUnitPartStrok = (TimeUnit)_piUnitStrokComboBox.getSelectedItem();
		effPartStrok = _effValuePartStrokJTF.getText();
		nbTestsPartStrok = _nbTestsPartStrokJTF.getText();
		coverageTest = _testCoverageJTF.getText();
	}
}
