/*
 * A dialog for editing a document's general properties, its list of user modifications and its
 * images, laid out as three tabs. Callers fill the public string fields, `file`, `_imageList` and
 * `modifs` before the dialog is built and shown, then read the string fields back afterwards.
 * `doCreate` builds the controls, `copyToCtrl` pushes the fields into them, and `copyFromCtrl`
 * pulls the edited text back into the fields. The modification list is not copied back: the table
 * model holds the caller's own list and edits it in place.
 */
package Cvt.Box.DocInfo;

import Cvt.Images.DocImagesList;
import Cvt.Images.ImagesPanel;
import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * BoxDialogEX de modification des propriétés générales du document
 *
 */
public class GeneralInfoBox
         extends BoxDialogEX
{
   // wrapper du Modèle
   public String  name = "";
   public String  version = "";
   public String  pid = "";
   public String  date = "";
   public String  author = "";
   public String  comment = "";
   /**
    * Shown only as read-only text in the properties tab; `copyFromCtrl` never writes it back.
    */
   public String  file = "";
   
   // Ctrl
   private JTextField        _name;
   private JTextField        _version;
   private JTextField        _pid;
   private JTextField        _date;
   private JTextField        _author;
   private JTextArea         _comment;

   // Onglets
   CvtJTabbedPanelEX         _ctrlTab;
   private ImagesPanel       _imagesPanel;

   // Images
   public DocImagesList     _imageList;

   /**
    * Handed by reference to the table model, which adds, removes and edits its entries directly,
    * so the add and remove buttons need a non-null, modifiable list.
    */
   public List <ModificationMadeByUser> modifs;

   private ModificationsTablePanel _modifsPanel;

   /**
    * Only the parent and the title are set here; the controls are built later in `doCreate`, so
    * `copyToCtrl` can only run after it.
    */
   public GeneralInfoBox(JFrame parent)
   {
      super(parent);
      setTitle(ResCvt.getString("MENU_FILE_PROPERTIES_DOC"));
   }

   @Override
   protected void doCreate()
   {
      this.setSize(300, 300);
      // `_imageList` is read at this point, so it must be assigned before the dialog is created.
      this._imagesPanel = new ImagesPanel(_imageList);
      this._ctrlTab = new CvtJTabbedPanelEX();
      this._ctrlTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      this._ctrlTab.addAvailableTab(createPropsPanel());
      this._ctrlTab.addAvailableTab(createModifsPanel());
      this._ctrlTab.addAvailableTab(this._imagesPanel);
      classicInit(this._ctrlTab);
      
   }

   /**
    * Panel des propriétés générales
    * 
    * @return le panel créé
    */
   protected CvtJPanelWithTitleAndIcon createPropsPanel()
   {
      CvtJPanelWithTitleAndIcon props = new CvtJPanelWithTitleAndIcon();
      props.setKeyTitle("GLOBAL_GENERAL");
      props.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
      this._name = new CvtJTextField();
      this._version = new CvtJTextField();
      this._pid = new CvtJTextField();
      this._author = new CvtJTextField();
      this._date = new CvtJTextField();
      this._comment = new CvtJTextArea();

      // Grid row counter: file is row 0, then name 1, version 2, pid 3, author 4, date 5, and the
      // description box starts at row 6.
      int y = 0;
      JLabel fileLbl = new JLabel(ResCvt.getString("GLOBAL_FILE") + " : ");
      // The file text is captured once, at creation time, and `copyToCtrl` never refreshes it, so
      // `file` must already be set when `doCreate` runs.
      JTextField fileField = new CvtJTextField(this.file);
      fileField.setEditable(false);
      // Giving the read-only field the panel's background makes it read as a label rather than as
      // an input box.
      fileField.setBackground(props.getBackground());

      // Labels sit in column 0 with a horizontal weight of 60 and no fill; their fields sit in
      // column 1 and stretch horizontally.
      props.add(fileLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE)
            .setWeight(60, 0));
      props.add(fileField, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
            .setInsets(3));
      y++;
      JLabel titleLbl = new JLabel(ResCvt.getString("DLG_DOC_PROP_NAME") + " : ");
      props.add(titleLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE)
            .setWeight(60, 0));
      props.add(this._name, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
            .setInsets(3));
      y++;
      JLabel versionLbl = new JLabel(ResCvt.getString("DLG_DOC_PROP_VERSION") + " : ");
      props.add(versionLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE)
            .setWeight(60, 0));
      props.add(this._version, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
            .setInsets(3));
      y++;
      JLabel pidLbl = new JLabel(ResCvt.getString("GLOBAL_PID") + " : ");
      props.add(pidLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE)
            .setWeight(60, 0));
      props.add(this._pid, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
            .setInsets(3));
      y++;
      JLabel authorLbl = new JLabel(ResCvt.getString("GLOBAL_AUTHOR") + " : ");
      props.add(authorLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE)
            .setWeight(60, 0));
      props.add(this._author, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
            .setInsets(3));
      y++;
      JLabel dateLbl = new JLabel(ResCvt.getString("GLOBAL_DATE") + " : ");
      props.add(dateLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE)
            .setWeight(60, 0));
      props.add(this._date, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
            .setInsets(3));
      y++;
      JPanel commentPanel = new JPanel(new GridBagLayout());
      commentPanel.setPreferredSize(new Dimension(250, 150));
      commentPanel.setBorder(BorderFactory.createTitledBorder(ResCvt
            .getString("GLOBAL_DESCRIPTION")));
      commentPanel.add(new JScrollPane(this._comment), new GBC(0, 0)
            .setFill(GBC.BOTH));
      // Spans both columns (and two rows) so the description box takes the full width below the
      // form.
      props.add(commentPanel, new GBC(0, y, 2, 2).setAnchor(GBC.WEST).setFill(
            GBC.BOTH).setInsets(5, 0, 0, 0));

      return props;
   }

   private CvtJPanelWithTitleAndIcon createModifsPanel()
   {
      this._modifsPanel = new ModificationsTablePanel();
      this._modifsPanel.setKeyTitle("DLG_MODIFICATIONS_TITLE");
      // The table panel must be built here, before `copyToCtrl` calls `setModifs`, because
      // `setModifs` uses the table that `doCreate` creates.
      this._modifsPanel.doCreate();
      return this._modifsPanel;
   }

   @Override
   protected void copyToCtrl()
   {
      this._author.setText(this.author);
      this._comment.setText(this.comment);
      this._version.setText(this.version);
      this._pid.setText(this.pid);
      this._date.setText(this.date);
      this._name.setText(this.name);
      // Passes the caller's list itself, not a copy, which is why `copyFromCtrl` has nothing to
      // read back for modifications.
      this._modifsPanel.setModifs(this.modifs);
   }

   @Override
   protected void copyFromCtrl()
             throws DialogException
   {
      this.author = this._author.getText();
      this.comment = this._comment.getText();
      this.version = this._version.getText();
      this.pid = this._pid.getText();
      this.date = this._date.getText();
      // Only the six text values are read back; `file` and `modifs` are left alone.
      this.name = this._name.getText();
   }

   @Override
   public String getJavaHelpID()
   {
      return "AideSaisie.Properties";
   }
}
