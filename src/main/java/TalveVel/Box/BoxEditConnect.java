/*
 * Edits a connector, adding a K-of-N text field below the name and ID header built by the parent
 * dialog. The flag _KofNEnable decides whether that field is shown, validated into _K, and used
 * when naming. When automatic naming is selected, each insertion or removal in the K field
 * regenerates the name. The name is built from the connector base name for K plus the ID text.
 */
package TalveVel.Box;

import TalveVel.Res.ResTalveVel;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Box.BoxEditLogNameID;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BoxEditConnect extends BoxEditLogNameID
  {
  /**
   * The constructor is chosen by parent type; any other window, including null, falls back to the
   * application frame.
   */
  public static BoxEditConnect create(Window win)
    {
    BoxEditConnect dlg = null;
    if (win instanceof JFrame)
      dlg = new BoxEditConnect((JFrame)win);

    else if (win instanceof JDialog)
      dlg = new BoxEditConnect((JDialog)win);
    else
      dlg = new BoxEditConnect(Appl.getAppl().getFrame());
    return dlg;
    }

  protected BoxEditConnect(JFrame parent) {super(parent);}
  protected BoxEditConnect(JDialog parent) {super(parent);}

  // spécialisation
  protected JComponent createPanel()
    {
    // The parent's panel goes north and the K-of-N row goes south, both inside a 5-pixel margin
    // with no bottom inset.
    JComponent header = super.createPanel();

    JPanel fullPanel = new JPanel(new BorderLayout());
    fullPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    fullPanel.add(header, BorderLayout.NORTH);
    // fin

    _KofNPanel = new JPanel(new GridLayout(1, 2));
    _KofNPanel.add(new JLabel(ResCvt.getString("GLOBAL_K_OF_N")));
    _ctrlKofN = new CvtJTextField();
    _ctrlKofN.getDocument().addDocumentListener(new DocumentListener()
      {
      public void removeUpdate(DocumentEvent e) {updateName();}
      public void insertUpdate(DocumentEvent e) {updateName();}
      // Attribute changes leave the text unchanged, so they do not rename.
      public void changedUpdate(DocumentEvent e) {}
      public void updateName()
        {
        if (_ctrlAutomaticName.isSelected())
          {
          // The flag is false only while the generated name is written, then set back to true.
          _updateDeselectName = false;
          _ctrlName.setText(generateAutoName());
          _updateDeselectName = true;
          }
        }
      });
    _KofNPanel.add(_ctrlKofN);

    fullPanel.add(_KofNPanel, BorderLayout.SOUTH);

    return fullPanel;
    }

  public JTextField   _ctrlKofN;
  public JPanel       _KofNPanel;
  /**
   * Last accepted K; _KofNEnable defaults to false, which keeps the K-of-N row hidden.
   */
  public int          _K;
  public boolean      _KofNEnable = false;

  // Spécialisation
  protected void copyToCtrl()
    {
    super.copyToCtrl();

    // When disabled, both the field and its row are hidden, and _K is neither shown nor read back.
    if (_KofNEnable)
      {
      _KofNPanel.setVisible(true);
      _ctrlKofN.setText(Integer.toString(_K));
      _ctrlKofN.setVisible(true);
      }
    else
      {
      _ctrlKofN.setVisible(false);
      _KofNPanel.setVisible(false);
      }
    }

  /**
   * Copie des paramètres du dialogue vers le logique
  */
  protected void copyFromCtrl() throws DialogException
    {
    super.copyFromCtrl();

    if (_KofNEnable)
      {
      int lK = -1;
      // Text that is not a number and values of zero or below give the same dialog error, attached
      // to _ctrlKofN; _K keeps its old value on failure.
      try {lK = Integer.parseInt(_ctrlKofN.getText());if (lK <= 0) throw new NumberFormatException();}
      catch (NumberFormatException e) {throw new DialogException(ResTalveVel.getString("VERIF_CONNECT_KOFN"), _ctrlKofN);}
      _K = lK;
      }
    }

  /** {@inheritDoc} */
  @Override
  public String getJavaHelpID()
    {return "Diagramme.Parametrage.Connecteurs";}

  protected String generateAutoName()
    {
    // Falls back to K = 1 when K-of-N is disabled or the text is not an integer. Zero or negative
    // text is passed through unchecked. For example, "2" with ID "12" gives getBaseName(2) + "12".
    int lK = 1;
    if (_KofNEnable)
      try
        {lK = Integer.parseInt(_ctrlKofN.getText());}
      catch (NumberFormatException e)
        {lK = 1;}

    return LogConnect.getBaseName(lK) + _ctrlID.getText();
    }
  }
