/*
 * A panel with a toolbar holding add and remove buttons above a scrollable table of modifications
 * backed by `ModificationTableModel`. `doCreate` builds the table, the buttons and the layout, and
 * must run before `setModifs`, which forwards the list to the model and recomputes row heights.
 * The inner `ModifTable` chooses renderers and editors by model column, so the date and
 * description keep their special handling even if columns are moved.
 */
package Cvt.Box.DocInfo;

import Cvt.ApplFrame;
import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.Table.Editor.DialogTxtTableCellEditor;
import Util.Swing.Table.Renderer.CvtHtmlTableCellRenderer;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ModificationsTablePanel extends CvtJXTablePanel
{
   /**
    * Created with the panel, so the model exists before `doCreate`; only the table is created
    * later.
    */
   private ModificationTableModel _modifsModel = new ModificationTableModel();

   private JToolBar _buttonsPanel;

   @Override
   public void doCreate()
   {
      final ModifTable tableLog = new ModifTable(this._modifsModel);
      setTable(tableLog);
      final TableColumnModel colModel = tableLog.getColumnModel();

      // Preferred widths for the first three view columns; the version column keeps the default
      // width.
      colModel.getColumn(0).setPreferredWidth(100);
      colModel.getColumn(1).setPreferredWidth(100);
      colModel.getColumn(2).setPreferredWidth(300);

      tableLog.getSelectionModel().setSelectionMode(
         ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Whole-row, multi-interval selection feeds the remove button with complete rows.
      tableLog.setCellSelectionEnabled(false);
      tableLog.setColumnSelectionAllowed(false);
      tableLog.setRowSelectionAllowed(true);

      this._buttonsPanel = new JToolBar();
      this._buttonsPanel.setFloatable(false);
      final JButton addBut = new JButton(ResIcon.getIcon("ADD_NEW"));
      addBut.setHideActionText(true);
      addBut.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
      addBut.addActionListener(e -> {
         this._modifsModel.addNewModif();
         // Row heights depend on cell content, so they are recomputed whenever rows are added.
         this.getTable().updateRowHeights();
      });

      final JButton delBut = new JButton(ResIcon.getIcon("REMOVE"));
      delBut.setHideActionText(true);
      delBut.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
      delBut.addActionListener(e -> {
         // Converts the selected view rows to model indices before removing, so the correct
         // entries are deleted even if the view is sorted or filtered.
         final int[] rows = CvtJXTable.getSelectedRowsInModel(tableLog);
         this._modifsModel.removeModifs(rows);
         tableLog.updateRowHeights();
      });

      this._buttonsPanel.add(addBut, new GBC(0, 0).setAnchor(GBC.EAST));
      this._buttonsPanel.add(delBut, new GBC(1, 0).setAnchor(GBC.EAST));
      this._buttonsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
      // `_y` is the inherited grid row counter: the toolbar takes one row and the scrolling table
      // the next, and only the table stretches vertically.
      add(this._buttonsPanel, new GBC(0, this._y++).setFill(GBC.NONE).setWeight(100, 0)
         .setAnchor(GBC.EAST).setInsets(0));
      add(new CvtJScrollPane(getTable()), new GBC(0, this._y++).setFill(GBC.BOTH).setWeight(100,
         100).setAnchor(GBC.NORTH).setInsets(0));
      super.doCreate();

   }

   public void setModifs(final List<ModificationMadeByUser> modifs)
   {
      this._modifsModel.setModifs(modifs);
      // `getTable()` is set in `doCreate`, so this method can only be called after it.
      this.getTable().updateRowHeights();
   }

   class ModifTable extends CvtJXTable
   {
      public ModifTable(final TableModel dm)
      {
         super(dm);
      }

      @Override
      public TableCellRenderer getColumnCellRenderer(final int col)
      {
         // The view index is mapped to the model index so the choice follows the column, not its
         // screen position.
         final int modelCol = convertColumnIndexToModel(col);
         if (modelCol == ModificationTableModel.IDX_DATE)
         {
            return new DateCellRenderer();
         }
         else if (modelCol == ModificationTableModel.IDX_DESC)
         {
            return new CvtHtmlTableCellRenderer();
         }
         return super.getColumnCellRenderer(modelCol);
      }

      @Override
      public TableCellEditor getColumnCellEditor(final int col)
      {
         final int modelCol = convertColumnIndexToModel(col);
         if (modelCol == ModificationTableModel.IDX_DESC)
         {
            // Descriptions are edited in a text dialog titled with the description label; a new
            // editor is created on each call.
            return new DialogTxtTableCellEditor(ResCvt.getString("GLOBAL_DESCRIPTION"));
         }
         return super.getColumnCellEditor(col);
      }
   }
}
