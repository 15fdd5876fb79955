/*
 * A Swing table model over a caller-owned list of `ModificationMadeByUser`, with four columns in
 * the order given by the `IDX_*` constants. Reads and cell edits go straight to the list's
 * elements. `addNewModif` and `removeModifs` change the list itself and fire the matching table
 * events so attached views refresh.
 */
package Cvt.Box.DocInfo;

import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;

import java.sql.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ModificationTableModel extends AbstractTableModel
{
   /**
    * Model column indices; the renderer and editor choices in `ModificationsTablePanel` test
    * against these values.
    */
   public final static int       IDX_DATE    = 0;

   public final static int       IDX_USER    = 1;

   public final static int       IDX_DESC    = 2;
   
   public final static int       IDX_VERSION = 3;

   private List<ModificationMadeByUser> _modifs = null;

   /**
    * {@inheritDoc}
    */
   @Override
   public int getRowCount()
   {
      // Before `setModifs` is called, or if it is given null, the table shows zero rows instead of
      // failing.
      return this._modifs != null ? this._modifs.size() : 0;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int getColumnCount()
   {
      return 4;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Object getValueAt(final int rowIndex, final int columnIndex)
   {
      ModificationMadeByUser modif = this._modifs.get(rowIndex);
      switch (columnIndex)
      {
         case IDX_DATE:
            // Wrapping the milliseconds in `java.sql.Date` matches the class reported by
            // `getColumnClass` for this column.
            return new java.sql.Date(modif.getDate());
         case IDX_USER:
            return modif.getUserName();
         case IDX_DESC:
            return modif.getDesc();
         case IDX_VERSION:
            return modif.getVersion();
      }
      // Any column outside 0 to 3 yields null.
      return null;
   }

   /**
    * @param modifs the modifs to set
    */
   public void setModifs(final List<ModificationMadeByUser> modifs)
   {
      this._modifs = modifs;
      // A full data-changed event, because the whole backing list may have been swapped.
      fireTableDataChanged();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<?> getColumnClass(final int columnIndex)
   {
      switch (columnIndex)
      {
         case IDX_DATE:
            return java.sql.Date.class;
         case IDX_USER:
            return String.class;
         case IDX_DESC:
            return String.class;
         case IDX_VERSION:
            return String.class;
      }
      return super.getColumnClass(columnIndex);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getColumnName(final int column)
   {
      switch (column)
      {
         case IDX_DATE:
            return ResCvt.getString("DLG_MODIFICATIONS_DATE");
         case IDX_USER:
            return ResCvt.getString("DLG_MODIFICATIONS_USER");
         case IDX_DESC:
            return ResCvt.getString("DLG_MODIFICATIONS_MODIF_DESC");
         case IDX_VERSION: 
            return ResCvt.getString("GLOBAL_VERSION");
      }
      return "";
   }

   @Override
   public boolean isCellEditable(final int rowIndex, final int columnIndex)
   {
      // Only the date is read-only; user, description and version can all be edited in place.
      return columnIndex != IDX_DATE;
   }

   @Override
   public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
   {
      final ModificationMadeByUser modif = this._modifs.get(rowIndex);
      switch (columnIndex)
      {
         // The date case is ignored on purpose, matching `isCellEditable`.
         case IDX_DATE:
            break;
         case IDX_USER:
            // Values are cast to `String`, so editors for these columns must supply strings.
            modif.setUserName((String) aValue);
            break;
         case IDX_DESC:
            modif.setDesc((String) aValue);
            break;
         case IDX_VERSION: 
            modif.setVersion((String) aValue);
      }
   }

   public void addNewModif()
   {
      final ModificationMadeByUser modif = new ModificationMadeByUser();
      // A new entry is stamped with the current time and the desktop user name and gets an empty
      // description.
      modif.setDate(System.currentTimeMillis());
      modif.setUserName(CvtDesktop.getUserName());
      modif.setDesc("");
      this._modifs.add(modif);
      // The new entry is the last element, so with three entries after the add, row 2 is reported
      // as inserted.
      this.fireTableRowsInserted(this._modifs.size() - 1, this._modifs.size() - 1);
   }

   public void removeModifs(final int[] modifRows)
   {
      // Removing from the highest index down keeps the earlier indices valid: for rows {1, 3}, row
      // 3 goes first and then row 1, whereas ascending order would delete the entry originally at
      // 4. This relies on the array being sorted in ascending order, and passing an `int` selects
      // `List.remove(int index)`.
      for (int i = modifRows.length - 1; i >= 0; --i)
      {
         this._modifs.remove(modifRows[i]);
      }
      this.fireTableDataChanged();
   }
}
