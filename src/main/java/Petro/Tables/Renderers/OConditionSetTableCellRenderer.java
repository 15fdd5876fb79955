/*
 * Cell renderer that turns an OConditionSet into its formatted text before the standard label
 * rendering, so tables show conditions as readable text.
 */
package Petro.Tables.Renderers;

import Petro.Doc.LogProp.OConditionSet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows conditions as their text, with the names of the components.
 */
public class OConditionSetTableCellRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Other values use toString and null shows as an empty cell, so the base renderer always
		// receives a String.
		String txt = (value instanceof OConditionSet) ? ((OConditionSet) value).getFormatedText() : (value == null ? "" : value.toString());
		return super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, column);
	}
}
