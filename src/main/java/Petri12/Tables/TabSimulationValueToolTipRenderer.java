/*
 * Builds an HTML tooltip for table cells that hold a list. It writes one line per element,
 * prefixed by its index, and passes each element's String.valueOf through XMLEscape.toXML before
 * appending it.
 */
package Petri12.Tables;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.List;

import javax.swing.JTable;

/**
 * Renderer of the cells of a table (definitions or simulation values): the list on one line,
 * and one line per cell, with its index, in the tooltip.
 */
public class TabSimulationValueToolTipRenderer extends CvtTableCellRenderer
{
	@Override
	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
		int tableColumn)
	{
		// Non-list values and empty lists get no tooltip. For the list [a, b] the result is
		// "<html>0 : a<br>1 : b<br></html>".
		if (!(value instanceof List) || ((List<?>) value).isEmpty())
			return null;
		StringBuilder sb = new StringBuilder("<html>");
		List<?> cells = (List<?>) value;
		for (int i = 0; i < cells.size(); i++)
			sb.append(i).append(" : ").append(Util.Xml.XMLEscape.toXML(String.valueOf(cells.get(i)))).append("<br>");
		return sb.append("</html>").toString();
	}
}
