/*
 * Base renderer that reuses DefaultTableCellRenderer's label and then lets subclasses choose its
 * colors (setPersonalisedComponent), text (getText) and tooltip (getToolTipText). Newlines and
 * tabs are flattened in the shown text, and Icon values in Icon-typed columns are drawn centered
 * with no text. The same getText also feeds the PDF, text and spreadsheet export methods.
 * getPreferredSize measures HTML text with a shared label at a given width or height.
 */
package Util.Swing.Table.Renderer;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Swing.WithToolTip;
import Util.Txt.TextWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.View;

public class CvtTableCellRenderer extends DefaultTableCellRenderer implements CvtTableCellRendererExportable
{

    public static final Color WHITELINE = Color.WHITE;
    /**
     * Even rows are white and odd rows this light gray when not selected.
     */
    public static final Color GRAYLINE = new Color(238, 238, 238);

    /** Icon last shown from a cell value, and the alignment the label had before it. */
    private Icon valueIcon;
    /**
     * The single label is reused for every cell, so the icon and the alignment saved from before
     * it let the next cell that is not an icon undo them.
     */
    private int alignmentBeforeIcon;

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int rowInTable,
            int columnInTable)
    {

        // setValue does nothing here, so the superclass sets colors and border but no text; the
        // text comes from getText below.
        JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);

        setPersonalisedComponent(table, comp, value, isSelected, hasFocus, rowInTable, columnInTable);
        // A disabled table greys out every cell.
        comp.setEnabled(table.isEnabled());
        String text = getText(table, value, isSelected, hasFocus, rowInTable, columnInTable);

        String tooltip = getToolTipText(table, value, isSelected, hasFocus, rowInTable, columnInTable);
        // With no specific tooltip, the full text is used, keeping the newlines and tabs that the
        // label loses.
        if (tooltip == null)
        {
            tooltip = text;
        }
        comp.setToolTipText(tooltip);

        String lbl = text;
        if (lbl != null)
        {
            lbl = lbl.replace("\n", " ");
            lbl = lbl.replace("\t", " ");
        }
        comp.setText(lbl);


        // Both the value and the column's declared class must be Icon for the icon to be shown.
        if (value instanceof Icon && Icon.class.isAssignableFrom(table.getColumnClass(columnInTable)))
        {
            // The alignment is saved only when moving from a cell that is not an icon, so
            // consecutive icon cells do not overwrite it with CENTER.
            if (valueIcon == null)
            {
                alignmentBeforeIcon = comp.getHorizontalAlignment();
            }
            valueIcon = (Icon) value;
            comp.setIcon( (Icon) value);
            comp.setHorizontalAlignment(SwingConstants.CENTER);
            comp.setText(null);
        }
        else if (valueIcon != null)
        {
            // The icon and alignment are reset only if they still hold what this renderer set.
            if (comp.getIcon() == valueIcon)
            {
                comp.setIcon(null);
            }
            if (comp.getHorizontalAlignment() == SwingConstants.CENTER)
            {
                comp.setHorizontalAlignment(alignmentBeforeIcon);
            }
            valueIcon = null;
        }

        return comp;
    }

    /**
     * Left empty and final so the label's text comes only from getText in
     * getTableCellRendererComponent.
     */
    @Override
    protected final void setValue(Object value)
    {
    }

    protected void setPersonalisedComponent(JTable table,
            Component comp,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int tableRow,
            int tableColumn)
    {
        // A selected cell takes the table's selection background while the table has focus and
        // light gray otherwise; an unselected cell is striped by row, for example row 3 gets
        // GRAYLINE.
        if (isSelected && table.hasFocus())
        {

            comp.setBackground(table.getSelectionBackground());
        }
        else if (isSelected && (table.hasFocus() == false))
        {

            comp.setBackground(Color.LIGHT_GRAY);

        }
        else
        {

            comp.setBackground( (tableRow % 2 == 0) ? WHITELINE : GRAYLINE);
        }
    }

    protected String getToolTipText(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int tableRow,
            int tableColumn)
    {
        // Returns null unless the value gives its own tooltip, which lets the caller fall back to
        // the text.
        if (value == null)
        {
            return null;
        }
        if (value instanceof WithToolTip)
        {
            return ( (WithToolTip) value).getToolTip();
        }

        return null;
    }

    protected String getText(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int tableRow,
            int tableColumn)
    {
        if (value == null)
        {
            return "";
        }
        return value.toString();
    }

    public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn)
        {
            // Renders the cell first, then returns getText only when the component is a JLabel;
            // any other component gives null.
            Component comp = getTableCellRendererComponent(table, value, false, false, tableRow, tableColumn);
            
            if (comp instanceof JLabel)
            {
                    return getText(table, value, false, false, tableRow, tableColumn);
            }
            return null;
        }

	public String getTextExportTxt(JTable table, Object value,
		int tableRow, int tableColumn)
        {
            // Null exports as an empty string and enums as their constant name; everything else
            // has its HTML removed from getText.
            if ( value == null )
                return "";
            if (value instanceof Enum)
            {
                Enum enumerate = (Enum)value;
                return enumerate.name();
            }
            return TextWrapper.unHtml(getText(table, value, false, false, tableRow, tableColumn));
	}

    public Object getTextExportXls(JTable table, Object value,
            int tableRow, int tableColumn)
    {
        // Numeric and boolean column types export the raw model value from table.getValueAt, not
        // the value argument, so the spreadsheet gets typed cells; other columns get text.
        Class<?> type = table.getColumnClass(tableColumn);

        if (Number.class.isAssignableFrom(type) || CvtFloat.class.isAssignableFrom(type) || CvtLong.class.isAssignableFrom(type))
        {
            return table.getValueAt(tableRow, tableColumn);
        }
        else if (Boolean.class.isAssignableFrom(type) || CvtBool.class.isAssignableFrom(type))
        {
            return table.getValueAt(tableRow, tableColumn);
        }
        else
        {

            return getText(table, value, false, false, tableRow, tableColumn);
        }
    }
    /**
     * One static label shared by all instances, used only to measure text.
     */
    private static final JLabel __resizer = new JLabel();

    /**
     * Copies this label's layout settings and its current text, that is the last rendered cell,
     * onto the shared label; only HTML text sets the View property, so plain text returns the
     * normal preferred size.
     */
    public Dimension getPreferredSize(boolean width, int prefSize)
    {
        __resizer.setVerticalTextPosition(getVerticalTextPosition());
        __resizer.setVerticalAlignment(getVerticalAlignment());
        __resizer.setHorizontalTextPosition(getHorizontalTextPosition());
        __resizer.setHorizontalAlignment(getHorizontalAlignment());
        __resizer.setBorder(getBorder());

        __resizer.setText(getText());

        View view = (View) __resizer.getClientProperty(BasicHTML.propertyKey);


        if (view == null)
        {
            return getPreferredSize();
        }
        // Constrains only the chosen axis: with width true and prefSize 200 the view is 200 wide
        // and 0 high, and its preferred spans give the height that the wrapped text needs.
        view.setSize(width ? prefSize : 0, width ? 0 : prefSize);
        float w = view.getPreferredSpan(View.X_AXIS);
        float h = view.getPreferredSpan(View.Y_AXIS);


        // Rounds the spans up, so a span of 120.3 becomes 121 and the text is not clipped.
        return new Dimension((int) Math.ceil(w), (int) Math.ceil(h));

    }
}
