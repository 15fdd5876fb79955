/*
 * Edits the architecture of one channel in a Swing panel: how many sons it has and how they are
 * configured, a sensor configuration type S, D or M, a trip threshold, and secondary beta fields
 * (du and dd) for actuator groups. The PartID given to the constructor splits the behaviour.
 * Sensors get the configuration-type combo and the trip threshold, list no son panels and allow up
 * to 24 sons. Other parts get the beta2 fields and SGroupPanel children, and allow up to 8 sons.
 * User edits are written back through chgProperty or commands. Document changes come back through
 * modified and reconstruct, whose refresh methods use the widgets built in createConfigLine and
 * createInsideCCFLine.
 */
package SIL.Ihm.SArch;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Plugins.Beta61508.Res.ResBetaPlugin;

import SIL.Cmd.SCmdCreateComponent;
import SIL.Cmd.SCmdRemoveChanel;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart.PartID;
import SIL.Ihm.SPanelTabForBDDVariable;
import SIL.Res.ResSIL;

import Util.Bean.CvtLong;
import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Architecture definition panel of a channel.
 */
public class SChanelPanel extends SVarWithSonConfigPanel {

  /**
   * Pixel width of the S/D/M combo; the same value is used for its preferred and minimum size,
   * each with a height of 20.
   */
  protected static final int __cfgSorDWidth = 40; // Size of the sord comboBox
  private CvtComboBox _cfgSorD;
  private CvtJLabel _beta2DULbl;
  private JTextField _beta2DUJtf;
  private CvtJLabel _beta2DDLbl;
  private JTextField _beta2DDJtf;
  /**
   * While this box is selected, refreshCCFEnableState disables the du text field and enables the
   * edit button, so only one of the two is usable at a time.
   */
  protected JCheckBox _beta2DUExtCtrl; // To trigger an action
  protected JButton _beta2DUExtBtn; // To edit the action
  /**
   * Stays null for sensors because createInsideCCFLine returns before building it, which is why
   * refreshBetaDDVisibility checks it for null.
   */
  private JPanel _beta2DDPanel;

  protected static final int __tripThresholdComboWidth = 40; // Size of the trip threshold comboBox
  private CvtComboBox _tripThresholdCombo;
  /**
   * Read-only display of the trip threshold, shown in place of the combo; its text decides whether
   * the singular or the plural wording goes next to it.
   */
  private JLabel _tripThresholdNumLbl;
  private JLabel _tripThresholdTxtLbl;

  /**
   * Each resource key is chosen by partID, giving sensors their own wording and every other part
   * the actuator-group wording.
   */
  public SChanelPanel(Appl appl, PartID partID) {
    super(appl, partID, partID == PartID.SENSORS
                                            ? "DLG_ARCH_CFG_NUMBER_OF_SENSORS"
                                            : "DLG_ARCH_CFG_NUMBER_OF_ACTUS_GROUPS",
        partID == PartID.SENSORS ? "DLG_ARCH_CFG_CONFIG_OF_SENSORS" : "DLG_ARCH_CFG_CONFIG_OF_ACTUS_GROUPS",
        partID == PartID.SENSORS ? "DLG_ARCH_CFG_BETA_SENSORS" : "DLG_ARCH_CFG_BETA_ACTUS_PRI",
        partID == PartID.SENSORS
                                 ? "DLG_ARCH_CFG_BETA_SENSORS_TOOLTIP"
                                 : "DLG_ARCH_CFG_BETA_ACTUS_PRI_TOOLTIP",
        new ExistingChanelPanel());
  }

  @Override
  public SChanel getBDDVAriable() {
    return (SChanel) super.getBDDVAriable();
  }

  @Override
  public LogSILBDDVariable getSelection() {
    return getBDDVAriable();
  }

  @Override
  protected int getMaxSonsNumber() {
    // Upper bound on the number of sons: 24 for sensors, 8 for any other part.
    if (_partID == PartID.SENSORS)
      return 24;
    return 8;
  }

  /**
   * @return the action in order to remove this structure element
   */
  @Override
  public GrifAbstractAction getRemoveAction() {
    GrifAbstractAction action = new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        SChanel chanel = getBDDVAriable();
        if (chanel == null)
          return;

        // The removal runs only on an explicit YES; closing the dialog or answering NO leaves the
        // channel unchanged.
        int option =
            CvtOptionPane.showConfirmDialog(SChanelPanel.this.getParent(),
                ResCvt.msgFormat("DLG_CONFIRM_REMOVE_CHANEL", chanel.getUserUnderstandableName()),
                ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.YES_NO_OPTION);
        if (option != JOptionPane.YES_OPTION)
          return;

        SCmdRemoveChanel cmd = new SCmdRemoveChanel(_doc, chanel);
        // The command is applied first and only then pushed on the document's undo stack, so an
        // undo reverts a change that really happened.
        cmd.firstdo();
        _doc.addCommandUndo(cmd);
      }
    };
    SChanel chanel = getBDDVAriable();
    // Enabled only when the parent still has more than one son, so a parent's last channel cannot
    // be removed; the state is computed once, when the action is built.
    action.setEnabled(chanel != null && chanel.getParent().getSons(false).size() > 1);
    return action;
  }

  @Override
  protected JPanel createConfigLine() {
    JPanel line2 = super.createConfigLine();
    // Items are the raw codes, and their positions 0, 1 and 2 are the indexes that refreshSorD
    // selects for S, D and M.
    _cfgSorD = new CvtComboBox<>(new Object[] {"S", "D", "M"});
    _cfgSorD.setPreferredSize(new Dimension(__cfgSorDWidth, 20));
    _cfgSorD.setMinimumSize(new Dimension(__cfgSorDWidth, 20));
    _cfgSorD.setRenderer(new BasicComboBoxRenderer() {
      @Override
      public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") final JList list, final Object value,
          final int index, final boolean isSelected, final boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (getBDDVAriable() == null)
          return lbl;
        // The item value is a raw code; the shown text comes from
        // SChanel.getDisplayableConfigType, and the D tooltip is filled with the current tripLimit
        // and configuration. The tooltip is also copied to the combo itself, so the combo shows
        // the tooltip of the item rendered last.
        String config = (String) value;
        String tooltip = "";
        lbl.setText(SChanel.getDisplayableConfigType(config));
        switch (config) {
          case "S":
            tooltip = ResSIL.getString("DLG_ARCH_CFG_CHANEL_S");
            break;
          case "D":
            tooltip = ResCvt.msgFormat("DLG_ARCH_CFG_CHANEL_D", getBDDVAriable().getProperty("tripLimit"),
                getBDDVAriable().getConfiguration());
            break;
          case "M":
            tooltip = ResSIL.getString("DLG_ARCH_CFG_CHANEL_M");
            break;
        }
        lbl.setToolTipText(tooltip);
        _cfgSorD.setToolTipText(tooltip);
        return lbl;
      }
    });
    // A user selection stores the code in the "sord" property and then recomputes the trip limit
    // for the new type.
    _cfgSorD.addUserActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        chSorD();
      }
    });
    line2.add(_cfgSorD, new GBC(2, 0).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.NONE).setWeight(0, 0));

    // Starts empty; refreshTripLimit fills it with one entry per possible threshold.
    _tripThresholdCombo = new CvtComboBox<>();
    _tripThresholdCombo.setPreferredSize(new Dimension(__tripThresholdComboWidth, 20));
    _tripThresholdCombo.setMinimumSize(new Dimension(__tripThresholdComboWidth, 20));
    _tripThresholdCombo.addUserActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        chTripLimit();
      }
    });
    _tripThresholdNumLbl = new CvtJLabel("1");
    // The combo and the number label share grid cell (3,0); setTripThresholdSelectionEnable keeps
    // exactly one of them visible.
    line2.add(_tripThresholdCombo, new GBC(3, 0).setAnchor(GBC.WEST).setInsets(2, 10, 2, 2).setFill(GBC.NONE)
        .setWeight(0, 0));
    line2.add(_tripThresholdNumLbl, new GBC(3, 0).setAnchor(GBC.WEST).setInsets(2, 10, 2, 2).setFill(GBC.NONE)
        .setWeight(0, 0));
    _tripThresholdTxtLbl = new CvtJLabel(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_1"));
    line2.add(_tripThresholdTxtLbl, new GBC(4, 0).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.NONE).setWeight(0, 0));
    // The empty panel has weight 100, so it takes up the spare width and keeps the controls packed
    // to the left.
    line2.add(new JPanel(), new GBC(5, 0).setAnchor(GBC.WEST).setInsets(0).setFill(GBC.HORIZONTAL).setWeight(100, 0));

    _tripThresholdNumLbl.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
    _tripThresholdCombo.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
    _tripThresholdTxtLbl.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));

    return line2;
  }

  /**
   * Betas fields are enabled or not depending on _insideActivate, and on beta2 extension
   */
  @Override
  protected void refreshCCFEnableState() {
    super.refreshCCFEnableState();

    // The du text field can be edited only while the inside section is enabled and no plugin
    // action replaces the typed value; the button follows the opposite rule.
    _beta2DUJtf.setEnabled(_insideActivate.isEnabled() && !_beta2DUExtCtrl.isSelected());
    _beta2DUExtBtn.setEnabled(_insideActivate.isEnabled() && _beta2DUExtCtrl.isSelected());

    _beta2DDJtf.setEnabled(_insideActivate.isEnabled());
  }

  @Override
  protected JPanel createInsideCCFLine() {
    _beta2DULbl = new CvtJLabel(ResCvt.getString("DLG_ARCH_CFG_BETA_ACTUS_SEC") + " (du)");
    _beta2DUJtf = new CvtJTextField(4);
    _beta2DUExtCtrl = new JCheckBox();
    _beta2DUExtBtn = new JButton();
    _beta2DDLbl = new CvtJLabel(ResCvt.getString("DLG_ARCH_CFG_BETA_ACTUS_SEC") + " (dd)");
    _beta2DDJtf = new CvtJTextField(4);

    // Add the common beta elements for both Sensor and Actuator
    JPanel allBeta1PAnel = super.createInsideCCFLine();

    // Sensors get only the common beta panel; the beta2 widgets created above are never added to
    // it for them.
    if (_partID == PartID.SENSORS)
      return allBeta1PAnel;

    // Create Special Beta2 for Actuators
    JPanel beta2DUPanel = createBetaPanel(_beta2DULbl, _beta2DUJtf, _beta2DUExtCtrl, _beta2DUExtBtn, "beta2");
    _beta2DDPanel = createBetaPanel(_beta2DDLbl, _beta2DDJtf, null, null, "beta2DD");

    // Adding Beta parts for Actuator to the main beta panel
    JPanel insideActivate = new CvtJPanel();
    // The common panel spans two rows in column 0, while du sits at row 0 and dd at row 1 of
    // column 1.
    insideActivate.add(allBeta1PAnel, new GBC(0, 0, 1, 2).setAnchor(GBC.WEST));
    insideActivate.add(beta2DUPanel, new GBC(1, 0).setAnchor(GBC.WEST));
    insideActivate.add(_beta2DDPanel, new GBC(1, 1).setAnchor(GBC.WEST));

    return insideActivate;
  }

  /**
   * create a son of self
   * @param cmds the command array in which the new command will be added (new son creation)
   * @param idx where to inserts the son
   */
  @Override
  protected LogSILBDDVariable createSon(final CmdArray cmds, final int idx) {
    return createSon(_doc, cmds, getBDDVAriable(), _partID, idx);
  }

  /**
   * create a son of self
   * @param doc the document
   * @param cmds the command array in which the new command will be added (new son creation)
   * @param self the structural element
   * @param partid the part id
   * @param idxInChanel where to inserts the son
   */
  public static LogSILBDDVariable createSon(Document doc, CmdArray cmds, SChanel self, final PartID partid,
      final int idxInChanel) {
    // The command is applied right away through firstdo and appended to cmds rather than to the
    // document's undo stack; the created log is returned to the caller.
    SCmdCreateComponent cmd = new SCmdCreateComponent(doc, partid, self, idxInChanel);
    cmd.firstdo();
    cmds.add(cmd);
    return cmd.getCreatedLog();
  }


  /**
   * @return the children sons (SGroup)
   */
  @Override
  protected List<? extends LogSILBDDVariable> getSonsList() {
    // Sensors list no son panels, so a new empty list is returned for them.
    if (_partID == PartID.SENSORS)
      return new ArrayList<>();
    return super.getSonsList();
  }

  @Override
  protected void chNbSons() {
    super.chNbSons();
    // The trip limit depends on the son count only for sensors, so only they recompute it here.
    if (_partID == PartID.SENSORS) {
      chTripLimitAccordingToCfg();
    }
  }

  @Override
  protected void chConfigK() {
    super.chConfigK();
    chTripLimitAccordingToCfg();
  }

  private void chSorD() {
    String cfgType = _cfgSorD.getSelectedItem().toString();
    chgProperty("sord", cfgType);
    chTripLimitAccordingToCfg();
  }

  private void chTripLimit() {
    // The selected index is stored as the value because the items are "0".."n" at matching
    // positions; choosing "2" stores CvtLong(2).
    chgProperty("tripLimit", new CvtLong(_tripThresholdCombo.getSelectedIndex()));
  }

  /**
   * Change the tripLimit according to the cfgType, regarding nbSons and k property
   */
  private void chTripLimitAccordingToCfg() {
    // Reads the "sord" type, the true son count n and the "cgfk" property m. The limit is
    // recomputed only for S and D, so an M channel keeps the threshold the user picked.
    String cfgType = (String) getBDDVAriable().getProperty("sord");
    int n = getBDDVAriable().getTrueSonsCount();
    int m = getBDDVAriable().getLongProperty("cgfk").intValue();
    if (cfgType.equals("S") || cfgType.equals("D")) {
      boolean isUniqueFunction = getBDDVAriable().getBoolProperty("uniqueFonction");
      chgProperty("tripLimit", new CvtLong(SChanel.getExpectedTripLimit(n, m, cfgType, isUniqueFunction)));
    }
  }

  @Override
  protected void refreshNBComp() {
    super.refreshNBComp();
    if (this._currentVar == null)
      return;
  }

  private void refreshSorD() {
    if (this._currentVar == null)
      return;
    // The S/D/M combo is shown only for sensors and hidden for every other part.
    if (_partID == PartID.SENSORS) {
      _cfgSorD.setVisible(true);
      String cfg = (String) getBDDVAriable().getProperty("sord");

      // Do not change the text of the combo box
      // As the text representation matter
      // Text is changed by the renderer
      switch (cfg) {
        case "S":
          _cfgSorD.setSelectedIndexCvt(0);
          break;
        case "D":
          _cfgSorD.setSelectedIndexCvt(1);
          break;
        case "M":
          _cfgSorD.setSelectedIndexCvt(2);
          break;
      }

      // After the selection is synced, switches between the editable combo and the read-only label
      // to match the type; an unknown code leaves the selection as it was.
      refreshTripThresholdSelection();
    } else {
      _cfgSorD.setVisible(false);
    }
  }

  @Override
  protected void refreshUniqueFunction() {
    super.refreshUniqueFunction();
    if (this._currentVar == null)
      return;
    // A unique function locks the channel to type S with a threshold of 1 and disables the
    // controls that could change either.
    boolean isUniqueFunction = _isUniqueFunctionCB.isSelected();
    _cfgSorD.setEnabled(!isUniqueFunction);
    _tripThresholdCombo.setEnabled(!isUniqueFunction);
    _tripThresholdNumLbl.setEnabled(!isUniqueFunction);
    _tripThresholdTxtLbl.setEnabled(!isUniqueFunction);
    if (isUniqueFunction) {
      // Step order: the widgets are set first, then chTripLimit stores index 1.
      // chTripLimitAccordingToCfg then runs with the stored "sord", which may still be the old
      // type. Finally chSorD writes "S" and recomputes the limit again.
      _cfgSorD.setSelectedItemCvt("S");
      _tripThresholdCombo.setSelectedItemCvt(1);
      chTripLimit();
      chTripLimitAccordingToCfg();
      chSorD();
    } else {
      // When the unique function is turned off and the channel still holds S with a limit of 1,
      // the limit is recomputed for the current son count and k.
      if (_currentVar.getProperty("sord").equals("S") && (_currentVar.getLongProperty("tripLimit").intValue() == 1)) {
        this.chTripLimitAccordingToCfg();
      }
    }
  }

  private void refreshTripThresholdSelection() {
    String cfg = (String) getBDDVAriable().getProperty("sord");
    switch (cfg) {
      case "S":
        // Single configuration : the trip threshold is not selectable
        setTripThresholdSelectionEnable(false);
        break;
      case "D":
        // D configuration : the trip threshold is not selectable
        setTripThresholdSelectionEnable(false);
        break;
      case "M":
        // Multi configuration : the trip threshold can be selected
        setTripThresholdSelectionEnable(true);
        break;
    }
  }

  /**
   * Enable or disable the comboBox for tripThreshold selection according to the given boolean.
   * The tripThresholdNum label is shown instead when the comboBox is hidden.
   * @param bool true if trip threshold could be choosen
   */
  private void setTripThresholdSelectionEnable(boolean bool) {
    // The combo and the number label are always in opposite visibility states, so the threshold
    // appears exactly once.
    _tripThresholdCombo.setEnabled(bool);
    _tripThresholdCombo.setVisible(bool);
    _tripThresholdNumLbl.setVisible(!bool);
  }

  private void refreshTripLimit() {
    // With no variable, or for a non-sensor part, all three threshold widgets are hidden.
    if (this._currentVar == null || this._partID != PartID.SENSORS) {
      _tripThresholdCombo.setVisible(false);
      _tripThresholdNumLbl.setVisible(false);
      _tripThresholdTxtLbl.setVisible(false);
      return;
    }
    _tripThresholdTxtLbl.setVisible(true);

    int nbSons = getBDDVAriable().getTrueSonsCount();
    DefaultComboBoxModel cfgModel = (DefaultComboBoxModel) _tripThresholdCombo.getModel();
    cfgModel.removeAllElements();
    // Rebuilt on each refresh with nbSons + 1 string items starting at "0"; for example, 3 sons
    // give "0", "1", "2" and "3".
    for (int i = 0; i < (nbSons + 1); i++) {
      StringBuffer sb = new StringBuffer();
      sb.append(i);
      cfgModel.addElement(sb.toString());
    }
    CvtLong tripLimit = (CvtLong) getBDDVAriable().getProperty("tripLimit");
    // A stored limit outside the items leaves the previous selection and label text in place; for
    // example, a limit of 5 with 3 sons (4 items) is skipped.
    if (tripLimit.Int() < _tripThresholdCombo.getItemCount()) {
      _tripThresholdCombo.setSelectedIndexCvt(tripLimit.Int());
      _tripThresholdNumLbl.setText(tripLimit.toString());
      refreshThresholdTxtLbl();
    }
    refreshTripThresholdSelection();
  }

  @Override
  protected void refreshBetas() {
    super.refreshBetas();
    refreshJTF("beta2", _beta2DUJtf);
    refreshJTF("beta2DD", _beta2DDJtf);
  }

  @Override
  protected void refreshPlugins() {
    // The beta2 plugin controls are refreshed before the superclass refreshes its own plugins.
    refreshBetaPlugin("beta2", _beta2DUExtCtrl, _beta2DUExtBtn);
    super.refreshPlugins();
  }

  @Override
  protected SPanelTabForBDDVariable createNewPanel(Logical var) {
    // Only non-sensor sons whose data type is 504 get a panel, an SGroupPanel; every other case
    // returns null.
    if (_partID == PartID.SENSORS)
      return null;
    else if (var.getDataType() == 504)
      return new SGroupPanel(_appl);
    else
      return null;
  }

  @Override
  protected void reconstruct() {
    // The sensor-specific widgets are brought up to date before the superclass rebuilds the rest
    // of the panel.
    refreshSorD();
    refreshTripLimit();
    super.reconstruct();
  }

  @Override
  protected boolean modified(final LogSILBDDVariable log, final String property) {
    // When the superclass has rebuilt the panel, nothing more is done. Otherwise only the widget
    // tied to the changed property of the current variable is refreshed, and false is returned.
    boolean reconstructed = super.modified(log, property);
    if (reconstructed)
      return true;
    if (log == _currentVar) {
      if ("sord".equals(property))
        refreshSorD();
      else if ("beta2".equals(property))
        refreshJTF("beta2", _beta2DUJtf);
      else if ("beta2DD".equals(property))
        refreshJTF("beta2DD", _beta2DDJtf);
      else if ("tripLimit".equals(property))
        refreshTripLimit();
      else if (LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), "beta2").equals(property))
        refreshBetaPlugin("beta2", _beta2DUExtCtrl, _beta2DUExtBtn);
    }

    return reconstructed;
  }

  /**
   * Overriden for second beta panel
   */
  @Override
  protected void refreshBetaDDVisibility() {
    super.refreshBetaDDVisibility();
    if (_doc == null || _beta2DDPanel == null)
      return;
    // The dd panel follows the document option Display/BetaDD each time this runs.
    boolean show = _doc.getDocOptions().isProperty("Display", "BetaDD");
    _beta2DDPanel.setVisible(show);
  }

  @Override
  public void refreshUI() {
    super.refreshUI();
    _beta2DULbl.setText(ResCvt.getString("DLG_ARCH_CFG_BETA_ACTUS_SEC"));
    refreshThresholdTxtLbl();
    _tripThresholdNumLbl.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
    _tripThresholdCombo.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
    _beta2DUExtCtrl.setText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE"));
    _beta2DUExtCtrl.setToolTipText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE_TOOLTIP"));
  }

  private void refreshThresholdTxtLbl() {
    // The singular wording is used only when the label reads exactly "1"; "0" or "2" get the
    // plural wording.
    if ("1".equals(_tripThresholdNumLbl.getText())) {
      _tripThresholdTxtLbl.setText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_1"));
    } else {
      _tripThresholdTxtLbl.setText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_N"));
    }
    _tripThresholdTxtLbl.setToolTipText(ResCvt.getString("DLG_ARCH_CFG_CONFIG_TRIP_LIMIT_TOOLTIP"));
  }
}
