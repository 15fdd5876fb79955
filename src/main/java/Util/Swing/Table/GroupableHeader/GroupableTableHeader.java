/*
 * Extends a table header so that nested column groups stack as title rows above the ordinary
 * column titles. Groups are registered on the header, and its UI looks up the chain of groups
 * above every column. It reserves one row of height per level of the deepest chain and paints each
 * group once across the summed width of its columns. Painting relies on a group's columns being
 * adjacent.
 */
package Util.Swing.Table.GroupableHeader;

import Cvt.Util.Swing.table.CvtJTableHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header showing, above the column titles, the titles of column groups (ColumnGroup), each
 * spanning its columns. The columns cannot be moved, so that a group's columns stay together.
 */
public class GroupableTableHeader extends CvtJTableHeader
{
	private final List<ColumnGroup> _groups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel cm, JTable table)
	{
		super(cm, table);
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI()
	{
		// Runs whenever the look and feel is applied, so the grouped painting replaces the default
		// header UI instead of being lost on a change of theme.
		setUI(new GroupableTableHeaderUI());
	}

	public void addColumnGroup(ColumnGroup group)
	{
		_groups.add(group);
		// The header height depends on the group depth, so it must be recomputed and not only
		// repainted.
		resizeAndRepaint();
	}

	public void clearColumnGroups()
	{
		_groups.clear();
		resizeAndRepaint();
	}

	/**
	 * @return the groups holding the column, the outermost first
	 */
	public List<ColumnGroup> getColumnGroups(TableColumn column)
	{
		List<ColumnGroup> path = new ArrayList<>();
		for (ColumnGroup group : _groups)
		{
			// Only the first top-level group holding the column fills the path; a column in no
			// group gets an empty list.
			if (group.findPath(column, path))
				break;
		}
		return path;
	}

	/**
	 * Paints the groups as header cells over their columns.
	 */
	private class GroupableTableHeaderUI extends BasicTableHeaderUI
	{
		private Component getCell(TableCellRenderer renderer, Object value, int column)
		{
			// Row -1 asks the renderer for a header cell rather than a body cell; group titles
			// pass column -1 because they belong to no single column.
			return renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, column);
		}

		private TableCellRenderer getRenderer(TableColumn column)
		{
			TableCellRenderer renderer = column.getHeaderRenderer();
			return renderer != null ? renderer : getDefaultRenderer();
		}

		/** Height of one level of group titles. */
		private int getLevelHeight()
		{
			// A sample one-letter title measures the height of one row of group titles in the
			// default header renderer.
			return getCell(getDefaultRenderer(), "X", -1).getPreferredSize().height;
		}

		private int getDepth()
		{
			int depth = 0;
			for (int i = 0; i < getColumnModel().getColumnCount(); i++)
				depth = Math.max(depth, getColumnGroups(getColumnModel().getColumn(i)).size());
			return depth;
		}

		@Override
		public void paint(Graphics g, JComponent c)
		{
			int levelHeight = getLevelHeight();
			int height = c.getHeight();
			Set<ColumnGroup> painted = new HashSet<>();
			int x = 0;
			// Columns are visited left to right, with x summing their widths. A group is painted
			// when its leftmost column is reached, spanning the whole group width, and later
			// columns only step down past it. For example, take group G over widths 50 and 70, a
			// level height of 20 and a header height of 60: G goes at (0,0,120,20) and the titles
			// at (0,20,50,40) and (50,20,70,40).
			for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			{
				TableColumn column = getColumnModel().getColumn(i);
				int y = 0;
				for (ColumnGroup group : getColumnGroups(column))
				{
					if (painted.add(group))
						paintCell(g, getCell(getDefaultRenderer(), group.getText(), -1),
								new Rectangle(x, y, group.getWidth(), levelHeight));
					y += levelHeight;
				}
				// The column's own title fills whatever is left below its groups, which is the
				// full height for a column in no group.
				paintCell(g, getCell(getRenderer(column), column.getHeaderValue(), i),
						new Rectangle(x, y, column.getWidth(), height - y));
				x += column.getWidth();
			}
		}

		private void paintCell(Graphics g, Component cell, Rectangle r)
		{
			// Paints the renderer component into the rectangle through the header's renderer pane
			// without adding it to the header.
			rendererPane.paintComponent(g, cell, header, r.x, r.y, r.width, r.height, true);
		}

		@Override
		public Dimension getPreferredSize(JComponent c)
		{
			int height = 0;
			int width = 0;
			for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			{
				TableColumn column = getColumnModel().getColumn(i);
				height = Math.max(height, getCell(getRenderer(column), column.getHeaderValue(), i).getPreferredSize().height);
				width += column.getPreferredWidth();
			}
			// Width is the sum of the preferred column widths; height is the tallest column title
			// plus one level per group depth.
			return new Dimension(width, height + getDepth() * getLevelHeight());
		}
	}
}
