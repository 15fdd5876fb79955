/*
 * Wraps the parent's text in HTML so that multi-line values show on several lines.
 */
package Util.Swing.Table.Renderer;

import javax.swing.JTable;

/**
 * Renderer showing a text of several lines: the text goes into HTML, its line breaks kept.
 */
public class CvtHtmlTableCellRenderer extends CvtTableCellRenderer
{
	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
	{
		String txt = super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
		// Escaping comes first so literal angle brackets show as text, and ampersands go before
		// the others so the added entities are not escaped twice. For example, "a<b\nc" gives
		// "<html>a&lt;b<br>c</html>".
		txt = txt.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html>" + txt.replaceAll("\r\n|\n|\r", "<br>") + "</html>";
	}
}
