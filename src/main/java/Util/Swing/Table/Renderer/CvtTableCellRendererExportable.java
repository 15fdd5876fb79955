/*
 * Export contract for table renderers: a value for PDF, plain text and spreadsheet output from a
 * cell, plus an optional object that a PDF export can use instead of text.
 */
package Util.Swing.Table.Renderer;

import javax.swing.JTable;

public interface CvtTableCellRendererExportable {
    
    public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn);

    public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn);

    public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn);

    /**
     * Defaults to null; CvtColorCellRenderer overrides it to hand over its color.
     */
    public default Object getUsableObjectExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
        return null;
    }
}
