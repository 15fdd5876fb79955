/*
 * Dialog that edits a sequence's inherited name, ID and description, a StateCharacter chosen from
 * a combo box, and its list of consequences. Consequences are entered in one of two modes, chosen
 * with radio buttons: a single pick in a combo box, or a multi-selection panel that only offers
 * consequences used solely by sequences. copyToCtrl loads _consequences into both controls and
 * picks the mode from the list's size. copyFromCtrl writes back from whichever mode is selected.
 * createPanel builds the controls, so it must run before either copy method.
 */
package ETree.Box;

import Bool.Doc.LogConsequence;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Ctrl.JComboBoxLogWithNoValue;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLogSet;

import ETree.Doc.ELogSequence;
import ETree.Doc.StateCharacter;
import ETree.Res.ResETree;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EBoxEditSequence extends BoxEditLogNameIDDesc {

  /**
   * A null value is replaced by an empty list in copyToCtrl; in multi mode, copyFromCtrl replaces
   * it with the panel's list.
   */
  public List<Logical> _consequences;
  private JRadioButton _radioConsequenceMono;
  private JRadioButton _radioConsequenceMulti;
  private JPanel _consequencesPanelMono;
  private JComboBox _ctrlConsequencesMono;
  private PanelEditLogSet _consequencesPanelMulti;
  protected JComboBoxForEnum _characterCtrl;
  public StateCharacter _character;

  /**
   * Same owner rule as other dialogs: a JFrame or JDialog owner is used directly, and anything
   * else, including null, falls back to the application frame.
   */
  public static EBoxEditSequence create(Window win) {
    EBoxEditSequence dlg=null;
    if (win instanceof JFrame)
      dlg = new EBoxEditSequence((JFrame)win);
    else if (win instanceof JDialog)
      dlg = new EBoxEditSequence((JDialog)win);
    else
      dlg = new EBoxEditSequence(Appl.getAppl().getFrame());
    return dlg;
  }

  protected EBoxEditSequence(JFrame parent) {
    super(parent);
  }

  public EBoxEditSequence(JDialog parent) {
    super(parent);
  }

  @Override
  public String getJavaHelpID() {
    return "ETree.Diagramme.Parametrage.Sequence";
  }

  private PanelEditLogSet createPanelMulti() {
    PanelEditLogSet consequencesPanelMulti = new PanelEditLogSet();
    consequencesPanelMulti.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // only consequences that are used by sequences alone are allowed
    consequencesPanelMulti.setAllowedFilter(new Predicate() {

      @Override
      public boolean test(Object obj) {
        LogConsequence log = (LogConsequence) obj;
        Collection<Logical> logs = log.getParentUsers("Consequence");
        if (logs != null) {
          for (Logical logParent : logs) {
            if (!(logParent instanceof ELogSequence)) {
              return false;
            }
          }
        }
        return true;
      } });
    consequencesPanelMulti.doCreate();
    return consequencesPanelMulti;
  }

  private JPanel createPanelMono() {
    JPanel consequencesPanel = new JPanel();
    consequencesPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    DataComboBoxModelLogWithNoValue model = new DataComboBoxModelLogWithNoValue(_mng, 44, true, "");
    _ctrlConsequencesMono = new JComboBoxLogWithNoValue(model);
    _ctrlConsequencesMono.setEditable(false);
    consequencesPanel.add(_ctrlConsequencesMono);
    return consequencesPanel;
  }

  @Override
  protected JComponent createPanel() {
    JComponent headerPanel = super.createPanel();

    _characterCtrl = new JComboBoxForEnum(StateCharacter.values());
    JPanel statePanel = new JPanel(new GridLayout(1,2));
    statePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    statePanel.add(new JLabel(ResETree.getString("DLG_STATE_CHAR")));
    statePanel.add(_characterCtrl);

    JPanel panelDesc = createDescPanel();

    _radioConsequenceMono = new JRadioButton(ResETree.getString("DLG_EDIT_SEQUENCE_MONO_CONSEQUENCE"));
    _radioConsequenceMulti = new JRadioButton(ResETree.getString("DLG_EDIT_SEQUENCE_MULTI_CONSEQUENCE"));
    ButtonGroup group = new ButtonGroup();
    group.add(_radioConsequenceMono);
    group.add(_radioConsequenceMulti);

    _consequencesPanelMono = createPanelMono();
    _consequencesPanelMulti = createPanelMulti();
    // The mono button enables the combo and hides the multi panel. The multi button does the
    // reverse, and the combo keeps its selection while disabled.
    _radioConsequenceMono.addActionListener(e -> {
      _ctrlConsequencesMono.setEnabled(true);
      _consequencesPanelMulti.setVisible(false);
    });
    _radioConsequenceMulti.addActionListener(e -> {
      _ctrlConsequencesMono.setEnabled(false);
      _consequencesPanelMulti.setVisible(true);
    });

    JPanel consequencesPanel = new CvtJPanel();
    consequencesPanel.setBorder(BorderFactory.createTitledBorder(ResETree.getString("DLG_EDIT_SEQUENCE_CONSEQUENCE")));
    consequencesPanel.add(_radioConsequenceMono, new GBC(0, 0).setInsets(5, 5, 0, 5).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
    consequencesPanel.add(_consequencesPanelMono, new GBC(1, 0).setInsets(0, 5, 0, 5).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
    consequencesPanel.add(_radioConsequenceMulti, new GBC(0, 1, 2, 1).setInsets(0, 5, 0, 5).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
    consequencesPanel.add(_consequencesPanelMulti, new GBC(0, 2, 2, 1).setInsets(0, 5, 0, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST));
    // Empty filler row with vertical weight, placed below the consequence controls to take spare
    // height.
    consequencesPanel.add(new JPanel(), new GBC(0, 3, 2, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 10));

    JPanel pane = new CvtJPanel();
    pane.setPreferredSize(new Dimension(350, 400));
    // grdy gives each block its own row: header 0, state 1, description 2, consequences 3.
    int grdy = 0;
    pane.add(headerPanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
    pane.add(statePanel, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
    pane.add(panelDesc, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 15));
    // Vertical weights of 15 here and 20 above share extra height between the description and
    // consequences blocks.
    pane.add(consequencesPanel, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTH).setWeight(100, 20));
    return pane;
  }

  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();
    // update combo content
    if (_consequences == null) {
      _consequences = new ArrayList<>();
    }
    // The multi panel is initialised from the same list the combo reads below.
    _consequencesPanelMulti.init(_mng, _consequences, 44);
    DataComboBoxModel model = (DataComboBoxModel) _ctrlConsequencesMono.getModel();
    model.setManager(_mng);
    // Resetting to the no-value entry first means the combo shows no value when the list is empty
    // or its first item is not in the manager, instead of a stale choice.
    _ctrlConsequencesMono.setSelectedItem(model.getNoValue());
    // Only the first consequence can appear in the combo, and only if _mng contains it.
    if (!_consequences.isEmpty()) {
      Logical data = _consequences.get(0);
      if (_mng.containsData(data)) {
        _ctrlConsequencesMono.setSelectedItem(data);
      }
    }
    // doClick(0) fires the action listeners, so enabled and visible states follow the mode;
    // setSelected alone would not. For example, 0 or 1 consequences select mono mode and 3 select
    // multi mode, while the combo still holds the first one.
    if (_consequences.size() > 1) {
      _radioConsequenceMulti.doClick(0);
    } else {
      _radioConsequenceMono.doClick(0);
    }
    // Character
    _characterCtrl.setSelectedItem(_character);
  }

  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    // Cleared before the mode test so the mono path refills this list with at most one entry; in
    // multi mode the list is then replaced by the panel's.
    _consequences.clear();
    _character = (StateCharacter) _characterCtrl.getSelectedItem();
    if (_radioConsequenceMulti.isSelected()) {
      _consequences = _consequencesPanelMulti.getLogicals();
    } else {
      Object o = _ctrlConsequencesMono.getModel().getSelectedItem();
      // A selection that is not a Logical, such as null, adds nothing and leaves the list empty.
      if (o instanceof Logical) {
        _consequences.add((Logical) o);
      }
    }
  }

}
