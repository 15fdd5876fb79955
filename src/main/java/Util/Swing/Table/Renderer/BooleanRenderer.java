/*
 * Renders table cells as a centred, opaque check box whose colours follow selection and
 * alternating row shading, ticked from the cell value.
 */
package Util.Swing.Table.Renderer;

import Util.Bean.CvtBool;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer showing a cell as a check box, ticked when isCellSelected says so.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer
{
	public BooleanRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
		// Opaque so that the row background set for each cell is painted behind the box.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		if (isSelected)
		{
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		}
		else
		{
			// Shading follows the view row index, so it alternates in the displayed order even
			// when rows are sorted.
			setBackground(row % 2 == 0 ? CvtTableCellRenderer.WHITELINE : CvtTableCellRenderer.GRAYLINE);
			setForeground(table.getForeground());
		}
		setEnabled(table.isEnabled());
		setSelected(isCellSelected(value));
		return this;
	}

	/**
	 * True for a Boolean or CvtBool that is true.
	 */
	protected boolean isCellSelected(Object value)
	{
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof CvtBool)
			return ((CvtBool) value).Bool();
		// Null and any other type show an unticked box.
		return false;
	}
}
