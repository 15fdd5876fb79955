/*
 * Shows HTML cell values as plain text: the parent's text goes through unHtml, so tags are
 * dropped, line breaks become spaces and null stays null.
 */
package Util.Swing.Table;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import javax.swing.JTable;

/**
 * Renderer showing the plain text of HTML values.
 */
public class UnHtmlTableCellRender extends CvtTableCellRenderer
{
	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
	{
		return TextWrapper.unHtml(super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn));
	}
}
