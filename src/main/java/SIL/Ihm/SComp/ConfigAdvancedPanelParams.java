/*
 * Builds a titled panel of advanced test parameters for a logical component. It holds two check
 * boxes, then one row each for lambda*, Pi with a time-unit combo, Sigma, OmegaTest, Omega and
 * test coverage, laid out in a three-column GridBagLayout sub-panel. Each input is stored in
 * __keyComponentMap under the same key string it is built with. refreshParameter calls updateState
 * for a fixed set of keys. updateVisibleState hides the whole panel for the EXP, CST and LAW_SPEC
 * law types, and hides the repair box and coverage row unless the component is an
 * SLogComponentActuSensor, while addOtherTestParams lets subclasses append rows.
 */
package SIL.Ihm.SComp;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Ihm.UI.SCheckBox;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Labels are kept in fields, not locals, so that refreshUI can set their text again after a
 * language change.
 */
public class ConfigAdvancedPanelParams extends SILPanel {
    /**
     * SJosnItem pour Khi
     */
    private SCheckBox _khiCheckBox;

    /**
     * SJosnItem pour SafePrsRepair
     */
    private SCheckBox _repairPRSCheckBox;

    /**
     * Label pour Lambda*
     */
    private JLabel _lambdaStarLabel;

    /**
     * Valeur pour Lambda*.
     */
    private STextFieldVerifFL _lambdaStarJTF;

    /**
     * Label indiquant l'unite associee a Lambda*.
     */
    private JLabel _lambdaStarUnitLabel;

    /**
     * SJosnItem permettant de savoir si lambda* est ega a lambda.
     */
    private SCheckBox _lambdaStarCheckBox;

    /**
     * Label pour Pi.
     */
    private JLabel _piLabel;

    /**
     * Valeur pour Pi.
     */
    private STextFieldVerifFL _piValueJTF;

    /**
     * Combo pour l'unite associe a Pi.
     */
    private SComboboxForEnum _piUnitComboBox;

    /**
     * Label pour Pi (NA).
     */
    private JLabel _piNALabel;

    /**
     * Label pour OmegaRep.
     */
    private JLabel _omegaRepLabel;

    /**
     * Valeur pour OmegaRep.
     */
    private STextFieldVerifFL _omegaRepJTF;

    /**
     * Label indiquant l'unite associee Omega.
     */
    private JLabel _omegaUnitLabel;

    /**
     * Label pour OmegaTest.
     */
    private JLabel _omegaTestLabel;

    /**
     * Valeur pour OmegaTest.
     */
    private STextFieldVerifFL _omegaTestJTF;

    /**
     * Label indiquant l'unite associee Omega.
     */
    private JLabel _omegaTestUnitLabel;

    /**
     * Label pour Sigma.
     */
    private JLabel _sigmaLabel;

    /**
     * Valeur pour Sigma.
     */
    private STextFieldVerifFL _sigmaComboJTF;

    /**
     * Label indiquant l'unite associee Sigma.
     */
    private JLabel _sigmaUnitLabel;

    /**
     * Label descriptif du SJosnItem CoverageTest
     */
    private JLabel _testCoverageLbl;
    /**
     * Contient le champs de saisie du SJosnItem CoverageTest
     */
    private STextFieldVerifFL _testCoverageJTF;

    /**
     * Constructeur
     */
    public ConfigAdvancedPanelParams() {
        // Creation.
        this.createLayout();
    }

    /**
     * Casts the bound logical object to SLogComponent; a non-null object of another type throws
     * ClassCastException. updateVisibleState reads the LawType property and tests the subtype
     * through this accessor.
     */
    protected SLogComponent getBDDVAriable() {
        return (SLogComponent) this.getLogical();
    }

    /**
     * Creation
     */
    @Override
    protected void createLayout() {
        // --- Creation
        // Panel pour la saisie des parametres de test
        int ysubPanel = 0;
        // Holds every row; ysubPanel is the next free grid row and is incremented only on the last
        // cell of a row, so all cells of one row share the same y.
        CvtJPanel testParamsPanel = new CvtJPanel(new GridBagLayout());

        // A grid width of 3 makes the check box span the label, field and unit columns; the key
        // "Khi" is repeated in the map entry below and must match.
        _khiCheckBox = new SCheckBox("DLG_SIF_COMPONENT_AVAILABLE", "DLG_SIF_KHI_TOOLTIP", "Khi", CvtBool.True);
        this.__keyComponentMap.put("Khi", _khiCheckBox);
        testParamsPanel.add(_khiCheckBox,
                new GBC(0, ysubPanel++, 3, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 2, 0, 0).setWeight(100, 0));

        // Built like the Khi box and given its own full-width row; updateVisibleState hides it
        // unless the component is an actuator/sensor.
        _repairPRSCheckBox = new SCheckBox("DLG_SIF_REPAIR_PSR",
                "DLG_SIF_REPAIR_PSR_TOOLTIP", "SafePRsRepair", CvtBool.True);
        this.__keyComponentMap.put("SafePRsRepair", _repairPRSCheckBox);
        testParamsPanel.add(_repairPRSCheckBox, new GBC(0, ysubPanel++, 3, 1)
                .setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 2, 0, 0).setWeight(100, 0));

        // - Label et champs de saisie pour lambda*.
        _lambdaStarLabel = new JLabel(ResSIL.getString("DLG_SIF_LAMBDASTAR"));
        // Lambda* is accepted only inside the Interval 0.0 to 1.0 and is tagged as a rate; its
        // unit is a fixed label showing the RateUnit.HOUR_1 symbol, not a combo.
        _lambdaStarJTF = new STextFieldVerifFL("LambdaStar", "DLG_SIF_LAMBDASTAR_TOOLTIP", new Interval(0.0, 1.0),
                CvtDimension.RATE);
        this.__keyComponentMap.put("LambdaStar", _lambdaStarJTF);

        // - Label pour l'unite associee.
        _lambdaStarUnitLabel = new JLabel(RateUnit.HOUR_1.getSymbol());
        // Binds the unit label to the field, so the field knows which component shows its unit.
        _lambdaStarJTF.setUnitComponent(_lambdaStarUnitLabel);
        // - CheckBox si lambda* = lambda
        _lambdaStarCheckBox = new SCheckBox("DLG_SIF_EQUAL_TO_LAMBDA", "DLG_SIF_EQUAL_TO_LAMBDA",
                "LambdaStarEqualToLambda", CvtBool.True);
        this.__keyComponentMap.put("LambdaStarEqualToLambda", _lambdaStarCheckBox);

        // Column 2 of the lambda* row must hold both the unit label and the equal-to-lambda box,
        // so they are packed side by side in this nested panel with 5 pixels between them.
        CvtJPanel tmp = new CvtJPanel(new GridBagLayout());
        tmp.setBorder(BorderFactory.createEmptyBorder());
        tmp.add(_lambdaStarUnitLabel, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0)
                .setInsets(0, 0, 0, 5));
        tmp.add(_lambdaStarCheckBox, new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));

        // - Ajout au panel.
        testParamsPanel.add(_lambdaStarLabel,
                new GBC(0, ysubPanel).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2, 5, 0, 0).setWeight(0, 0));
        testParamsPanel.add(_lambdaStarJTF,
                new GBC(1, ysubPanel).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setInsets(2, 5, 0, 0).setWeight(100,
                        0));
        // The ++ here closes the lambda* row: label at column 0, field at 1 and nested panel at 2
        // all use the same row before it advances.
        testParamsPanel.add(tmp, new GBC(2, ysubPanel++).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(2, 5, 0, 0)
                .setWeight(0, 0));
        // Mise en place du listener.
        this._lambdaStarCheckBox.addActionListener(new ActionListener() {
            // Fires only on user action on the box; ticking disables the lambda* field and
            // unticking enables it again.
            public void actionPerformed(ActionEvent event) {
                JCheckBox checkBox = (JCheckBox) event.getSource();
                // updateEnableState applies the same rule combined with the lock state, so both
                // places must stay in step if either changes.
                _lambdaStarJTF.setEnabled(!checkBox.isSelected());
            }
        });

        // - Label et champs de saisie pour Pi.
        _piLabel = new JLabel(ResSIL.getString("DLG_SIF_PI"));
        // Pi accepts any time from 0.0 up to positive infinity; its unit comes from the combo of
        // usual time units stored under PiUnit.
        _piValueJTF = new STextFieldVerifFL("Pi", "DLG_SIF_PI_TOOLTIP",
                new Interval(0.0, Double.POSITIVE_INFINITY), CvtDimension.TIME);
        this.__keyComponentMap.put("Pi", _piValueJTF);

        // - Combo pour l'unite de Pi.
        _piUnitComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), "PiUnit");
        // Not editable, so only the listed TimeUnit values can be chosen.
        _piUnitComboBox.setEditable(false);
        this.__keyComponentMap.put("PiUnit", _piUnitComboBox);
        // Starts hidden; it is placed in column 1 of the Pi row, the same cell as the Pi field.
        _piNALabel = new JLabel(ResSIL.getString("DLG_SIF_NA"));
        _piNALabel.setVisible(false);
        // The combo, not a label, is Pi's unit component, so the unit can be changed by the user.
        _piValueJTF.setUnitComponent(_piUnitComboBox);

        // - Ajout au panel.
        testParamsPanel.add(_piLabel,
                new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
        testParamsPanel.add(_piValueJTF,
                new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100,
                        0));
        // - Ajout au panel.
        testParamsPanel.add(_piUnitComboBox,
                new GBC(2, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));
        // Shares cell (1, row) with _piValueJTF; its ++ is what closes the Pi row after the combo.
        testParamsPanel.add(_piNALabel,
                new GBC(1, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 5).setWeight(
                        100, 0));

        // - Label et champs de saisie pour Sigma.
        _sigmaLabel = new JLabel(ResSIL.getString("DLG_SIF_SIGMA"));
        // Sigma is a probability limited to 0.0 to 1.0, with a plain probability label as its
        // unit.
        _sigmaComboJTF = new STextFieldVerifFL("Sigma", "DLG_SIF_SIGMA_TOOLTIP", new Interval(0.0, 1.0),
                CvtDimension.PROBABILITY);
        this.__keyComponentMap.put("Sigma", _sigmaComboJTF);

        // - Label pour l'unite associee.
        _sigmaUnitLabel = new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY"));
        _sigmaComboJTF.setUnitComponent(_sigmaUnitLabel);

        // - Ajout au panel.
        testParamsPanel.add(_sigmaLabel,
                new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
        testParamsPanel.add(_sigmaComboJTF,
                new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100,
                        0));

        testParamsPanel.add(_sigmaUnitLabel,
                new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

        // - Label et champs de saisie pour omega test.
        _omegaTestLabel = new JLabel(ResSIL.getString("DLG_SIF_OMEGA_TEST"));
        // OmegaTest uses the same probability range 0.0 to 1.0 and the same row pattern as Sigma.
        _omegaTestJTF = new STextFieldVerifFL("OmegaTest", "DLG_SIF_OMEGA_TEST_TOOLTIP", new Interval(0.0, 1.0),
                CvtDimension.PROBABILITY);
        this.__keyComponentMap.put("OmegaTest", _omegaTestJTF);

        // - Label pour l'unite associee.
        _omegaTestUnitLabel = new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY"));
        _omegaTestJTF.setUnitComponent(_omegaTestUnitLabel);

        // - Ajout au panel.
        testParamsPanel.add(_omegaTestLabel,
                new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
        testParamsPanel.add(_omegaTestJTF,
                new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100,
                        0));

        testParamsPanel.add(_omegaTestUnitLabel,
                new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

        // - Label et champs de saisie pour omega.
        _omegaRepLabel = new JLabel(ResSIL.getString("DLG_SIF_OMEGA"));
        // Stored under the key "Omega" although the field is named for OmegaRep; the key, not the
        // field name, links it to the data.
        _omegaRepJTF = new STextFieldVerifFL("Omega", "DLG_SIF_OMEGA_TOOLTIP", new Interval(0.0, 1.0),
                CvtDimension.PROBABILITY);
        this.__keyComponentMap.put("Omega", _omegaRepJTF);

        // - Label pour l'unite associee.
        _omegaUnitLabel = new JLabel(ResSIL.getString("DLG_SIF_PROBABILITY"));
        _omegaRepJTF.setUnitComponent(_omegaUnitLabel);

        // - Ajout au panel.
        testParamsPanel.add(_omegaRepLabel,
                new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
        testParamsPanel.add(_omegaRepJTF,
                new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100,
                        0));

        testParamsPanel.add(_omegaUnitLabel,
                new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

        // Kept as a field because updateVisibleState and refreshUI both use it.
        _testCoverageLbl = new JLabel(ResSIL.getString("DLG_SIF_COVERAGE_TEST"));
        // Coverage is a percentage from 0.0 to 100.0 tagged CvtDimension.OTHER; its percent label
        // is a local variable, not a field.
        _testCoverageJTF = new STextFieldVerifFL("CoverageTest", "DLG_SIF_COVERAGE_TEST_TOOLTIP", new Interval(0.0, 100.0),
                CvtDimension.OTHER);
        this.__keyComponentMap.put("CoverageTest", _testCoverageJTF);
        JLabel testCoverageLbl = new JLabel(ResSIL.getString("DLG_SIF_PERCENT"));
        _testCoverageJTF.setUnitComponent(testCoverageLbl);

        // - Ajout au panel.
        testParamsPanel.add(_testCoverageLbl,
                new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
        testParamsPanel.add(_testCoverageJTF,
                new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100,
                        0));
        // The ++ leaves ysubPanel on the first free row, which is the start index passed to
        // addOtherTestParams.
        testParamsPanel.add(testCoverageLbl,
                new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

        // for sub class only
        this.addOtherTestParams(testParamsPanel, ysubPanel);

        // Mise en place de la bordure.
        this.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_TEST_PARAMS")));

        // Panel principal.
        this.add(testParamsPanel, new GBC(0, 0).setInsets(0).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL)
                .setWeight(100, 100));
    }

    /**
     * Permet d'ajouter dans la suite d'autres composants UI, et les memorise dans
     * __keyComponentMap
     * 
     * @param paramPanel le panel ou ajouter les composants
     * @param yStartIdx l'indice en Y valant le suivant a utiliser
     * @return le nouvel indice en Y valant le suivant a utiliser
     */
    protected int addOtherTestParams(CvtJPanel paramPanel, int yStartIdx) {
        // The default adds no rows and returns the start index unchanged; an override places rows
        // from yStartIdx on. createLayout ignores the returned index, since nothing is added to
        // the sub-panel after this call.
        return yStartIdx;
    }

    /**
     * Rafraichissement possible d'un parametre.
     */
    @Override
    public void refreshParameter(String key) {
        // Runs the superclass handling first, then calls updateState only for the six listed keys;
        // any other key, or null, matches none because equals is called on the literals.
        super.refreshParameter(key);
        if ("Boolref".equals(key) || "IdenticalTo".equals(key) || "LawType".equals(key) || "Lock".equals(key)
                || "LockedFile".equals(key) || "CompNature".equals(key)) {
            this.updateState();
        }
    }

    /**
     * Example: LawType EXP gives lawWithAdvCfg false, so the panel is hidden and false is
     * returned; any other law type, null included, gives true.
     */
    @Override
    protected boolean updateVisibleState() {
        // The generic check comes first; the law type can only narrow a true result, and a false
        // result is returned as is.
        boolean v = this.updateVisibleStateFor(true, true, true);
        if (v) {
            final LawType lawType = (LawType) this.getBDDVAriable().getProperty("LawType");
            final boolean lawWithAdvCfg = (lawType != LawType.EXP && lawType != LawType.CST && lawType != LawType.LAW_SPEC);
            this.setVisible(lawWithAdvCfg);
            // Each of these three calls ANDs the control's current visibility with the subtype
            // test, so here they can only be hidden, never shown again; for a plain SLogComponent
            // the repair box and coverage label and field are hidden.
            this._repairPRSCheckBox.setVisible(this._repairPRSCheckBox.isVisible()
                    && (this.getBDDVAriable() instanceof SLogComponentActuSensor));
            this._testCoverageLbl.setVisible(this._testCoverageLbl.isVisible()
                    && (this.getBDDVAriable() instanceof SLogComponentActuSensor));
            this._testCoverageJTF.setVisible(this._testCoverageJTF.isVisible()
                    && (this.getBDDVAriable() instanceof SLogComponentActuSensor));
            // Revalidates so the layout is recomputed after the visibility changes.
            this.revalidate();
            return lawWithAdvCfg;
        }
        return v;
    }

    @Override
    public boolean updateEnableState() {
        // The lock-based state decides the result; lambda* is also disabled while its
        // equal-to-lambda box is ticked, so unlocked and ticked gives a disabled field.
        final boolean e = this.updateEnableStateForLock();
        this._lambdaStarJTF.setEnabled(e && !this._lambdaStarCheckBox.isSelected());
        return e;
    }

    /**
     * Mise a jour de l'UI
     */
    @Override
    public void refreshUI() {
        // Calls the superclass first, then rebuilds the titled border and reads every kept label
        // from ResSIL again so that a language change shows.
        super.refreshUI();
        // Traductions
        this.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_TEST_PARAMS")));
        this._lambdaStarLabel.setText(ResSIL.getString("DLG_SIF_LAMBDASTAR"));
        // The unit symbol comes from RateUnit rather than ResSIL, and it is set again here
        // together with the translated texts.
        this._lambdaStarUnitLabel.setText(RateUnit.HOUR_1.getSymbol());
        this._piLabel.setText(ResSIL.getString("DLG_SIF_PI"));
        this._piNALabel.setText(ResSIL.getString("DLG_SIF_NA"));
        this._sigmaLabel.setText(ResSIL.getString("DLG_SIF_SIGMA"));
        this._sigmaUnitLabel.setText(ResSIL.getString("DLG_SIF_PROBABILITY"));
        this._omegaTestLabel.setText(ResSIL.getString("DLG_SIF_OMEGA_TEST"));
        this._omegaTestUnitLabel.setText(ResSIL.getString("DLG_SIF_PROBABILITY"));
        this._omegaRepLabel.setText(ResSIL.getString("DLG_SIF_OMEGA"));
        this._omegaUnitLabel.setText(ResSIL.getString("DLG_SIF_PROBABILITY"));
        this._testCoverageLbl.setText(ResSIL.getString("DLG_SIF_COVERAGE_TEST"));
    }
}
