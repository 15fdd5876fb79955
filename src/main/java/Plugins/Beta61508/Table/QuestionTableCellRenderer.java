/*
 * Renders the question column of the table. Category rows use a bold 18pt font with no right grid
 * line, and item rows use a plain 12pt font with a one-pixel right line. Text wider than the
 * column is wrapped into HTML. Each item's tooltip is an HTML page built from a small two-row
 * table model, which every tooltip call reuses and overwrites, followed by two notes from the
 * resources.
 */
package Plugins.Beta61508.Table;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.EnumTableCellRenderer;
import Util.Txt.TextWrapper;
import Util.Xml.HtmlTableUtilities;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;

public class QuestionTableCellRenderer extends EnumTableCellRenderer
{
	/**
	 * Both fonts are derived once from the look-and-feel label font, at class load.
	 */
	private static Font __defaultfont = UIManager.getDefaults().getFont("Label.font").deriveFont(Font.PLAIN, 12.0f);
	private static Font __boldfont = UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD, 18.0f);	
	
	private final String _note1 = ResBetaPlugin.getString("D1_NOTE_1");
	private final String _note2 = ResBetaPlugin.getString("D1_NOTE_2");	
	
	private final CvtDefaultTableModel _model = new CvtDefaultTableModel();
	
	public QuestionTableCellRenderer()
	{		
		_model.setColumn(0, ResBetaPlugin.getString("D1_LS"), null);
		_model.setColumn(1, ResBetaPlugin.getString("D1_SF"), null);		
		// Row 0 holds four fixed headings under the two column titles, and row 1 is overwritten
		// with the hovered item's values.
		_model.addRow("<b>X</b><sub>LS</sub>", "<b>Y</b><sub>LS</sub>", "<b>X</b><sub>SF</sub>", "<b>Y</b><sub>SF</sub>");
		_model.addRow("", "", "", "");
	}
	
	@Override
    protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
    {
		boolean right = true;
				
		if (value instanceof Table615086D1Cat)
		{
			comp.setFont(__boldfont);					
			right = false;
		}
		else
			comp.setFont(__defaultfont);		
		
		// The font is chosen before the super call, and the border is set after it so that this
		// border is the one kept.
		super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
				
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, right ? 1 : 0, table.getGridColor()),
													 BorderFactory.createEmptyBorder(0, 2, 0, 2)));		
    }
	
    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
    	String txt = super.getText(table, value, isSelected, hasFocus, row, column);
    
    	// The usable width is the column width less the intercell spacing and the border insets;
    	// for example, an item row in a 700-pixel column with zero horizontal spacing gives 700 -
    	// 0 - (2 + 3) = 695.
    	FontMetrics fontMetrics = getFontMetrics(getFont());
    	int availableWidth = table.getColumnModel().getColumn(column).getWidth();
    	availableWidth = (int)(availableWidth - table.getIntercellSpacing().getWidth());
    	Insets borderInsets = getBorder().getBorderInsets(this);
    	availableWidth -= (borderInsets.left + borderInsets.right);
    	    	
    	if (fontMetrics.stringWidth(txt) > availableWidth)
        {
            int textWidth = 0;
            
            int i;      
            // Since the whole string is already known to overflow, the loop stops at index i, the
            // first character that pushes the running width past the limit, and that index becomes
            // the wrap length.
            for (i = 0; i < txt.length(); i++)
            {                    
            	textWidth += fontMetrics.charWidth(txt.charAt(i));
                if (textWidth > availableWidth)
                	break;                        
            }                          
            
            return TextWrapper.wrapToHtml(txt, i);          
        }
        else        
        	return txt;        
        	
    }

    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
    	// Categories and any other values fall back to the inherited tooltip.
    	if (value instanceof Table615086D1Item)
        {
            Table615086D1Item item = (Table615086D1Item)value;
            
            // A zero value is shown as an empty cell.
            _model.setValueAt(item.getXls() == 0 ? "" : String.valueOf(item.getXls()), 1, 0);
            _model.setValueAt(item.getYls() == 0 ? "" : String.valueOf(item.getYls()), 1, 1);
            _model.setValueAt(item.getXsf() == 0 ? "" : String.valueOf(item.getXsf()), 1, 2);
            _model.setValueAt(item.getYsf() == 0 ? "" : String.valueOf(item.getYsf()), 1, 3);
    
            StringBuilder sb = new StringBuilder("<html>");
            sb.append("<center style='font-size: 12px;'><b>").append(ResBetaPlugin.getString("D1_TITLE")).append("</b></center>");
            sb.append("<br />");
            sb.append("<center>");
            sb.append(HtmlTableUtilities.toHtmlTable(_model,
                                                     false,
                                                     " colspan='2' ALIGN='CENTER' style='font-size: 12px;' ",
                                                     " ALIGN='CENTER' "));
            sb.append("</center>");
            sb.append("<br />");
            // The notes are stripped of their HTML header and footer because they are embedded in
            // a single html tooltip, and they are wrapped at 120 with <br /> breaks.
            sb.append(TextWrapper.wrap(TextWrapper.removeHtmlHeaderFooter(_note1), 120, "<br />"));
            sb.append("<br />");
            sb.append("<br />");
            sb.append(TextWrapper.wrap(TextWrapper.removeHtmlHeaderFooter(_note2), 120, "<br />"));
            sb.append("</html>");

            return sb.toString();
        }
        else
            
            return super.getToolTipText(table, value, isSelected, hasFocus, row, col);


    }

}
