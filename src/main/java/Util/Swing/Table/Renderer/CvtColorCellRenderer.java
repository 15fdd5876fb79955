/*
 * Draws a CvtColor cell as a solid block by setting both background and foreground to the color,
 * so the cell's text blends in. A null cell falls back to the base striping and selection colors.
 * For PDF export the color object itself is handed over.
 */
package Util.Swing.Table.Renderer;

import Util.Bean.CvtColor;

import java.awt.Component;

import javax.swing.JTable;

public class CvtColorCellRenderer extends CvtTableCellRenderer
{

  @Override
  protected void setPersonalisedComponent(JTable table,
                                          Component comp,
                                          Object value,
                                          boolean isSelected,
                                          boolean hasFocus,
                                          int tableRow,
                                          int tableColumn)
  {
    // The cast expects the column to hold CvtColor values or null.
    CvtColor color = (CvtColor) value;
    if (color != null) {
      comp.setBackground(color);
      comp.setForeground(color);
    } else {
      super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
    }
  }

    @Override
    public Object getUsableObjectExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
        // Returns the CvtColor itself so the PDF exporter can use the color; any other value gets
        // the interface default, which is null.
        if (value instanceof CvtColor) {
            return value;
        }
        return super.getUsableObjectExportPdf(table, value, tableRow, tableColumn);
    }
    
}
