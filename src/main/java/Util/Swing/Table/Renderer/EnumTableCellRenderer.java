/*
 * Shows an EnumWithDesc cell by its description and, when it also implements WithToolTip, uses
 * that tooltip. All other values, plain enums included, go through the base renderer's text and
 * tooltip.
 */
package Util.Swing.Table.Renderer;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import javax.swing.JTable;

public class EnumTableCellRenderer extends CvtTableCellRenderer {

    @Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        if (value != null && value instanceof EnumWithDesc) {
			EnumWithDesc enumVal = (EnumWithDesc)value;
			return enumVal.getDesc();
        }
 
		// Values other than EnumWithDesc, plain enums included, show their toString through the
		// base renderer.
		return super.getText(table, value, isSelected, hasFocus, row, col);
	}

    @Override
	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		if (value != null && value instanceof EnumWithDesc) {
			EnumWithDesc enumVal = (EnumWithDesc)value;
			if (enumVal instanceof WithToolTip)
				return ((WithToolTip)enumVal).getToolTip();
		}
 
		return super.getToolTipText(table, value, isSelected, hasFocus, row, col);
	}
}
