/*
 * Edits cost entries in a log table whose model is a BoolModelTableCost built from the data types
 * given to the constructor. The table picks a renderer for each cell. Columns 0 and 1, and column
 * 4 on IGate rows, get a plain renderer; column 4 on IGate rows is painted light gray. Every other
 * cell uses a currency renderer that shows "-" for null. The delete, edit and find/replace action
 * factories all return null.
 */
package Bool.Cost;

import Bool.Doc.IGate;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import Util.Swing.Table.Renderer.CurrencyTableCellRenderer;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class PanelEditCost extends PanelEditLog
{

   /**
    * Varargs array kept as passed; it is only read when the model is created.
    */
   private final int[] _dataTypes;

   public PanelEditCost( Appl appl, int... dataTypes )
   {
      super( appl );
      _dataTypes = dataTypes;
   }

   @Override
   protected void createModelLog()
   {
      m_modelLog = new BoolModelTableCost( m_appl, _dataTypes );
   }

   @SuppressWarnings( "serial" )
   @Override
   protected CvtJXTableLog createTable( final ModelTableLogDocListener model )
   {
      return new CvtJXTableLog( model )
      {
         @SuppressWarnings( 
            { "synthetic-access", "serial" } )
         @Override
         public TableCellRenderer getCellRenderer( int row, int col )
         {
            final Logical log = model.getLogical( row );

            // && binds tighter than ||, so this reads (IGate and column 4) or column 0 or column
            // 1. For example, column 4 on a non-gate row goes to the currency renderer.
            if ( ( log instanceof IGate ) && ( col == 4 ) || ( col == 0 ) || ( col == 1 ) )
            {
               return new DefaultTableCellRenderer()
               {
                  @Override
                  public Color getBackground()
                  {
                     // The gate test is repeated because columns 0 and 1 share this renderer and
                     // must keep the default background.
                     if ( ( log instanceof IGate ) && ( col == 4 ) )
                     {
                        return Color.LIGHT_GRAY;
                     }

                     return super.getBackground();
                  }
               };
            }
            else
            {
               return new CurrencyTableCellRenderer( "" )
               {
                  @Override
                  protected String getText( final JTable table, Object value, final boolean isSelected, final boolean hasFocus,
                        final int tableRow, final int tableColumn )
                  {
                     // Null cells show "-" and are never passed to the currency formatting.
                     if ( value == null )
                     {
                        return "-";
                     }
                     else
                     {
                        return super.getText( table, value, isSelected, hasFocus, tableRow, tableColumn );
                     }
                  }
               };
            }
         }
      };
   }

   @Override
   protected GrifAbstractAction createDelAction()
   {
      return null;
   }

   @Override
   protected GrifAbstractAction createEditAction()
   {
      return null;
   }

   @Override
   protected GrifAbstractAction createFindReplaceAction()
   {
      return null;
   }
}
