/*
 * Stores a style per model cell in nested sorted maps and installs one renderer for every cell.
 * That renderer looks the style up by the cell's model indices and applies it unless the cell is
 * selected. Changing a style repaints the whole table.
 */
package Util.Swing.Table;

import Util.Swing.Table.Renderer.CellStyle;

import java.awt.Component;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table whose cells can each be given a style (colours and font flags), shown by its renderer.
 */
public class TableCellColored extends JTable
{
	/** Styles of the coloured cells: row, then column, both in increasing order. */
	protected final Map<Integer, Map<Integer, CellStyle>> _cellsColored = new TreeMap<>();

	private final TableCellRenderer _coloredRenderer = new DefaultTableCellRenderer()
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			// colours set by a styled cell must not stay for the next cells
			setBackground(null);
			setForeground(null);
			// With both colours null, DefaultTableCellRenderer falls back to the table's own
			// colours for unselected cells.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// View indices are converted because styles are stored by model index and must follow
			// their cell through sorting and column moves.
			CellStyle style = getCellStyle(convertRowIndexToModel(row), convertColumnIndexToModel(column));
			// Selected cells skip their style so that the selection colours show.
			if (style != null && !isSelected)
				style.configureStyle(comp);
			else
				comp.setFont(table.getFont());
			return comp;
		}
	};

	public TableCellColored(TableModel model)
	{
		super(model);
	}

	/**
	 * Gives a style to a cell of the model, null to remove it.
	 */
	public void setCellStyle(int row, int column, CellStyle style)
	{
		if (style == null)
		{
			Map<Integer, CellStyle> rowStyles = _cellsColored.get(row);
			if (rowStyles != null)
			{
				rowStyles.remove(column);
				// An emptied row map is dropped, so the outer map holds only rows with at least
				// one style.
				if (rowStyles.isEmpty())
					_cellsColored.remove(row);
			}
		}
		else
		{
			// The row map is created on first use, and a later style for the same cell replaces
			// the earlier one.
			_cellsColored.computeIfAbsent(row, r -> new TreeMap<>()).put(column, style);
		}
		repaint();
	}

	/**
	 * @return the style of a cell of the model, null if it has none
	 */
	public CellStyle getCellStyle(int row, int column)
	{
		Map<Integer, CellStyle> rowStyles = _cellsColored.get(row);
		return rowStyles == null ? null : rowStyles.get(column);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		// Every cell uses this renderer, whatever its column class or column renderer.
		return _coloredRenderer;
	}
}
