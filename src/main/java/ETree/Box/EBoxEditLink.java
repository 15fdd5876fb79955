/*
 * Dialog that edits the inherited law settings plus a _specificLaw flag, using a check box in the
 * law panel's titled border to enable or disable the inherited _ctrlLaw. copyToCtrl pushes the
 * flag into the controls and copyFromCtrl reads it back after the base class has read its own
 * fields.
 */
package ETree.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Ctrl.CvtTitledBorder;

import ETree.Res.ResETree;

import Util.Exception.DialogException;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class EBoxEditLink extends BoxEditVarAralia {

  protected JCheckBox _ctrlSpecificLaw;
  public boolean _specificLaw;

  /**
   * Chooses the constructor that matches the owner's type; any other Window, including null
   * (instanceof is false on null), falls back to the application's main frame.
   */
  public static  BoxEditVarAralia create(Window win) {
    EBoxEditLink dlg=null;
    if (win instanceof JFrame)
      dlg = new EBoxEditLink((JFrame)win);
    else if (win instanceof JDialog)
      dlg = new EBoxEditLink((JDialog)win);
    else
      dlg = new EBoxEditLink(Appl.getAppl().getFrame());
    return dlg;
  }

  protected EBoxEditLink(JFrame parent) {
    super(parent);
  }

  protected EBoxEditLink(JDialog parent) {
    super(parent);
  }

  @Override
  protected JComponent createHeader() {
    return null;
  }

  @Override
  protected JComponent createLawComponent() {
    JPanel law = new JPanel(new BorderLayout());

    _ctrlSpecificLaw = new JCheckBox(ResETree.getString("OPTION_LABEL_SPECIFIC_LAW"));
    // Keeps _ctrlLaw enabled only while the box is ticked.
    _ctrlSpecificLaw.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        _ctrlLaw.setEnabled(_ctrlSpecificLaw.isSelected());
      }
    });
    // _ctrlLaw must already exist here, because the listener above and the add below both use it.
    law.setBorder(new CvtTitledBorder(_ctrlSpecificLaw, law));
    law.add(_ctrlLaw, BorderLayout.CENTER);

    return law;
  }

  @Override
  protected void copyToCtrl() {
    super.copyToCtrl();
    _ctrlSpecificLaw.setSelected(_specificLaw);
    // Set directly because setSelected fires no ItemEvent when the state does not change, so the
    // listener cannot be relied on here.
    _ctrlLaw.setEnabled(_specificLaw);
  }

  @Override
  protected void copyFromCtrl() throws DialogException {
    super.copyFromCtrl();
    // If the base copy throws DialogException, this line is not reached and _specificLaw keeps its
    // old value.
    _specificLaw=_ctrlSpecificLaw.isSelected();
  }

  
  @Override
  public String getJavaHelpID() {
    return "ETree.Diagramme.Parametrage.Failure";
  }

}
