/*
 * Builds a panel of partial-stroking test settings. A PartialStroking check box heads a
 * ToggleBorderLayout around an inner panel holding an availability box, a Pi time with a unit
 * combo, an efficiency percentage and a test count. Each input is stored in __keyComponentMap
 * under the key it is built with. The inner panel's enabled state follows the check box, both when
 * the box is updated from the logical object and in updateEnableState, where it is also combined
 * with the lock state. The whole panel is hidden for the EXP, CST and LAW_SPEC law types and when
 * the document is in the simple use mode.
 */
package SIL.Ihm.SComp;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Ihm.UI.SCheckBox;
import SIL.Ihm.UI.SComboboxForEnum;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;
import SIL.UseModeSilSimple;

import Util.Bean.CvtBool;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigAdvancedPanelPartialTests extends SILPanel {

    /**
     * panel utilise pour le mode partial stroking
     */
    private JPanel _partialStrokingInsidePanel;

    /**
     * SjosnItem pour la demande de PartialStroking
     */
    private SCheckBox _partStrokCheckBox;

    /**
     * SjosnItem pour le mode PartialStroking
     */
    private SCheckBox _khiStrokCheckBox;

    /**
     * Label pour Pi en mode partial Stroking.
     */
    private JLabel _piStrokLabel;

    /**
     * Valeur pour Pi en mode partial stroking.
     */
    private STextFieldVerifFL _piValueStrokJTF;

    /**
     * Combo pour l'unite associe a Pi en mode partial stroking.
     */
    private SComboboxForEnum _piUnitStrokComboBox;

    /**
     * Kept as fields so that refreshUI can set these label texts again.
     */
    private JLabel _effPartStrokLabel;

    /**
     * SJosnItem pour le pourcentage du mode PartialStroking
     */
    private STextFieldVerifFL _effValuePartStrokJTF;

    private JLabel _nbTestsPartStrokLabel;

    /**
     * SJosnItem pour le nombre de test du mode PartialStroking
     */
    private STextFieldVerifFL _nbTestsPartStrokJTF;

    /**
     * Constructeur
     */
    public ConfigAdvancedPanelPartialTests() {
        // Creation.
        this.createLayout();
    }

    /**
     * Casts the bound logical object to SLogComponent; updateVisibleState reads the LawType
     * property through it.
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

        int ysubPanel = 0;
        // Receives every partial-stroking row, and its enabled state is driven by the
        // PartialStroking box; ysubPanel is its next free grid row.
        _partialStrokingInsidePanel = new CvtJPanel();

        _khiStrokCheckBox = new SCheckBox("DLG_SIF_COMPONENT_AVAILABLE", "DLG_SIF_X_PARTIAL_STROKING_TOOLTIP",
                "KhiPartialStroking", CvtBool.True);
        this.__keyComponentMap.put("KhiPartialStroking", _khiStrokCheckBox);
        // Spans three columns, so the availability box fills its own row.
        _partialStrokingInsidePanel.add(_khiStrokCheckBox,
                new GBC(0, ysubPanel++, 3, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 2, 0, 0));

        // - Label et champs de saisie pour Pi en mode partial stroking.
        _piStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_PI"));
        // The label carries the same tooltip resource as the Pi field, and refreshUI sets both its
        // text and its tooltip again.
        _piStrokLabel.setToolTipText(ResSIL.getString("DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP"));
        // Accepts any time from 0.0 to positive infinity, with the unit taken from the combo
        // stored under PiUnitPartialStroking.
        _piValueStrokJTF = new STextFieldVerifFL("PiPartialStroking", "DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP",
                new Interval(0.0, Double.POSITIVE_INFINITY), CvtDimension.TIME);
        this.__keyComponentMap.put("PiPartialStroking", _piValueStrokJTF);

        // - Label et champs de saisie pour l'unité de Pi en mode partial stroking.
        _piUnitStrokComboBox = new SComboboxForEnum(TimeUnit.getUsualUnits(), "PiUnitPartialStroking");
        this.__keyComponentMap.put("PiUnitPartialStroking", _piUnitStrokComboBox);
        _piUnitStrokComboBox.setEditable(false);
        _piValueStrokJTF.setUnitComponent(_piUnitStrokComboBox);

        // - Ajout au panel.
        _partialStrokingInsidePanel.add(_piStrokLabel,
                new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 0).setWeight(0, 0));
        _partialStrokingInsidePanel.add(_piValueStrokJTF,
                new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 0).setWeight(100,
                        0));
        _partialStrokingInsidePanel.add(_piUnitStrokComboBox,
                new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 5).setWeight(0, 0));

        // - Label et champs de saisie pour le pourcentage du mode partial stroking.
        _effPartStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_EFF_PARTIAL_STROKING"));
        // Bounds of 0 and 100 percent, with both boolean Interval flags false, while the test
        // count below passes true then false.
        _effValuePartStrokJTF = new STextFieldVerifFL("EffPartialStroking", "DLG_SIF_EFF_PARTIAL_STROKING_TOOLTIP",
                new Interval(0.0, 100.0, false, false), CvtDimension.OTHER);
        this.__keyComponentMap.put("EffPartialStroking", _effValuePartStrokJTF);
        JLabel effUnitPartStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_PERCENT"));
        _effValuePartStrokJTF.setUnitComponent(effUnitPartStrokLabel);
        // - Ajout au panel.
        _partialStrokingInsidePanel.add(_effPartStrokLabel,
                new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 0));
        _partialStrokingInsidePanel.add(_effValuePartStrokJTF,
                new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 0, 0));
        _partialStrokingInsidePanel.add(effUnitPartStrokLabel,
                new GBC(2, ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 5));

        // - Label et champs de saisie pour le nombre de tests du mode partial stroking.
        _nbTestsPartStrokLabel = new JLabel(ResSIL.getString("DLG_SIF_NB_TESTS_PARTIAL_STROKING"));
        // The test count has a lower bound of 1.0 and no upper bound, and is also set to verify an
        // integer value.
        _nbTestsPartStrokJTF = new STextFieldVerifFL("nbTestsPartialStroking",
                "DLG_SIF_NB_TESTS_PARTIAL_STROKING_TOOLTIP", new Interval(1.0, Double.POSITIVE_INFINITY, true, false),
                CvtDimension.OTHER);
        this.__keyComponentMap.put("nbTestsPartialStroking", _nbTestsPartStrokJTF);
        //  Verification d'un entier positif
        this._nbTestsPartStrokJTF.setVerifyIntegerValue(true);
        // The last row has no unit column and does not advance ysubPanel; its field gets a bottom
        // inset of 5 to close the block.
        _partialStrokingInsidePanel.add(_nbTestsPartStrokLabel,
                new GBC(0, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 0, 0));
        _partialStrokingInsidePanel.add(_nbTestsPartStrokJTF,
                new GBC(1, ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 5, 0));

        // - Jpanel partial stroking et son checkbox
        CvtJPanel partialStrokingFullPanel = new CvtJPanel(new ToggleBorderLayout());

        // Anonymous subclass: after the superclass reloads the value, the inner panel's enabled
        // state is set from the box selection, so loading a component with PartialStroking off
        // disables its rows.
        _partStrokCheckBox = new SCheckBox("DLG_SIF_PARTIAL_STROKING", "DLG_SIF_PARTIAL_STROKING_TOOLTIP",
                "PartialStroking", CvtBool.True) {
            @Override
            public void updateFromLog() {
                super.updateFromLog();
                _partialStrokingInsidePanel.setEnabled(_partStrokCheckBox.isSelected());
            }
        };
        this.__keyComponentMap.put("PartialStroking", _partStrokCheckBox);

        // Makes the check box the toggle header of the full panel, with the inner panel as its
        // content.
        ToggleBorderLayout.configureEX(partialStrokingFullPanel, _partStrokCheckBox, _partialStrokingInsidePanel, 0,
                true);

        // The full panel takes grid cell (0, 0) and fills both ways.
        this.add(partialStrokingFullPanel, new GBC(0, 0).setInsets(0).setFill(GBC.BOTH).setWeight(100, 100));
    }

    /**
     * Rafraichissement possible d'un parametre.
     */
    @Override
    public void refreshParameter(String key) {
        // Same six keys as the parameters panel; a null key or any other key skips updateState.
        super.refreshParameter(key);
        if ("Boolref".equals(key) || "IdenticalTo".equals(key) || "LawType".equals(key) || "Lock".equals(key)
                || "LockedFile".equals(key) || "CompNature".equals(key)) {
            this.updateState();
        }
    }

    /**
     * Example: a non-EXP law in simple use mode gives false and hides the panel; only a law type
     * other than EXP, CST and LAW_SPEC outside simple mode returns true.
     */
    @Override
    protected boolean updateVisibleState() {
        boolean v = this.updateVisibleStateFor(true, true, true);
        if (v) {
            final LawType lawType = (LawType) this.getBDDVAriable().getProperty("LawType");
            final boolean lawWithAdvCfg = (lawType != LawType.EXP && lawType != LawType.CST && lawType != LawType.LAW_SPEC);
            final boolean simplifiedMode = UseModeSilSimple.isCurrent(this.getDoc());
            this.setVisible(lawWithAdvCfg && !simplifiedMode);
            this.revalidate();
            return lawWithAdvCfg && !simplifiedMode;
        }
        return v;
    }

    /**
     * Example: an unlocked panel with PartialStroking unticked still returns true, but its inner
     * rows are disabled.
     */
    @Override
    public boolean updateEnableState() {
        final boolean e = this.updateEnableStateForLock();
        this._partialStrokingInsidePanel.setEnabled(e && this._partStrokCheckBox.isSelected());
        return e;
    }

    /**
     * Mise a jour de l'UI
     */
    @Override
    public void refreshUI() {
        // Calls the superclass first, then reads every kept label text and the Pi tooltip from
        // ResSIL again.
        super.refreshUI();
        // Traductions
        this._piStrokLabel.setText(ResSIL.getString("DLG_SIF_PI"));
        this._piStrokLabel.setToolTipText(ResSIL.getString("DLG_SIF_PI_PARTIAL_STROKING_TOOLTIP"));
        this._effPartStrokLabel.setText(ResSIL.getString("DLG_SIF_EFF_PARTIAL_STROKING"));
        this._nbTestsPartStrokLabel.setText(ResSIL.getString("DLG_SIF_NB_TESTS_PARTIAL_STROKING"));
    }
}
