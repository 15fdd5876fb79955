/*
 * Dims the cells that the model forbids editing and lets subclasses blank them. Two overridable
 * hooks decide whether a cell is hidden and whether it counts as enabled.
 */
package Util.Swing.Table.Renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renderer that shows the cells the model does not let edit as disabled, and can hide their
 * value.
 */
public class CvtTableCellRendererDisableable extends CvtTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The model is asked with model indices, converted from the view ones so that sorting or
		// moved columns do not pick the wrong cell.
		boolean editable = table.getModel().isCellEditable(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
		// Computed first and passed to isEnabled so that a subclass can weigh it when deciding.
		boolean hide = hideValueIfDisable(table, row, column);
		if (!isEnabled(table, row, column, editable, hide))
		{
			comp.setEnabled(false);
			if (hide)
			{
				// Text, icon and tooltip are all cleared so that nothing of the value shows, not
				// even on hover.
				comp.setText(null);
				comp.setIcon(null);
				comp.setToolTipText(null);
			}
		}
		return comp;
	}

	/**
	 * @return true to show nothing in a disabled cell; false by default
	 */
	protected boolean hideValueIfDisable(JTable table, int row, int col)
	{
		return false;
	}

	/**
	 * A cell is enabled when the table is and the model lets the cell be edited.
	 */
	protected boolean isEnabled(JTable table, int row, int col, boolean cellModelEditable, boolean hideIfdesable)
	{
		return table.isEnabled() && cellModelEditable;
	}
}
