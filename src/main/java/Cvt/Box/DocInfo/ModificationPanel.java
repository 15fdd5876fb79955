/*
 * A panel that edits a single modification entry: a read-only timestamp, the user's name and a
 * description. The values live in private fields; `copyToCtrl` shows them in the controls and
 * `copyFromCtrl` reads back the name and description, refusing an empty name. The date is only
 * ever changed through `setDate` and is never read from its text field.
 */
package Cvt.Box.DocInfo;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ModificationPanel extends BoxDialogEXPanel
{
   /**
    * Renders a timestamp as year-month-day followed by 24-hour hours, minutes and seconds.
    */
   private static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

   private JTextField _nameJTF;

   private JTextArea _descArea;

   private JTextField _dateJTF;

   /**
    * Milliseconds since the epoch; it defaults to the moment the panel object is constructed.
    */
   private Long _date = System.currentTimeMillis();

   private String _name = "";

   private String _desc = "";

   @Override
   public void doCreate()
   {
      final JLabel dateLbl = new JLabel(ResCvt.getString("DLG_MODIFICATIONS_DATE"));
      this._dateJTF = new CvtJTextField();
      // Display only: `copyFromCtrl` never reads this field, so the date cannot be changed through
      // the UI.
      this._dateJTF.setEditable(false);

      final JLabel nameLbl = new JLabel(ResCvt.getString("DLG_MODIFICATIONS_USER"));
      this._nameJTF = new CvtJTextField();

      // Five rows by thirty columns is the area's preferred size; it stretches with the panel.
      this._descArea = new CvtJTextArea(5, 30);
      this._descArea.setBorder(BorderFactory.createTitledBorder(ResCvt
         .getString("DLG_MODIFICATIONS_MODIF_DESC")));
      final CvtJPanel main = new CvtJPanel();
      int y = 0;
      // The post-increments in the field rows place date on row 0, name on row 1 and the
      // description, spanning both columns, on row 2.
      main.add(dateLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0)
         .setInsets(10));
      main.add(this._dateJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(10)
         .setWeight(100, 0));
      main.add(nameLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0)
         .setInsets(10));
      main.add(this._nameJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(10)
         .setWeight(100, 0));
      main.add(this._descArea, new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setInsets(5)
         .setWeight(100, 100));

      add(main, new GBC(0, 0).setFill(GBC.BOTH));
   }

   /**
    * @return the name
    */
   public String getUserName()
   {
      return this._name;
   }

   /**
    * @param name the name to set
    */
   public void setUserName(final String name)
   {
      this._name = name;
   }

   /**
    * @return the desc
    */
   public String getDesc()
   {
      return this._desc;
   }

   /**
    * @param desc the desc to set
    */
   public void setDesc(final String desc)
   {
      this._desc = desc;
   }

   /**
    * @return the date
    */
   public long getDate()
   {
      return this._date;
   }

   /**
    * @param date the date to set
    */
   public void setDate(final long date)
   {
      this._date = date;
   }

   @Override
   public void copyFromCtrl()
         throws DialogException
   {
      // `_name` is overwritten before the check, so a failed check leaves it as the empty string
      // while `_desc` keeps its previous value.
      this._name = this._nameJTF.getText();
      if (this._name != null && !this._name.isEmpty())
      {
         this._desc = this._descArea.getText();
      }
      else
      {
         // The exception carries the name field so the failure is tied to that control.
         throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), this._nameJTF);
      }
   }

   @Override
   public void copyToCtrl()
   {
      this._nameJTF.setText(this._name);
      this._descArea.setText(this._desc);
      // For example, a `_date` of 0 is shown as the epoch start, formatted in the default time
      // zone.
      this._dateJTF.setText(FORMAT.format(new Date(this._date)));
   }

   @Override
   public void onCancel()
   {}
}
