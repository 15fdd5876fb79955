/*
 * Builds a tree of header groups in which each node keeps a title and an ordered list of columns
 * and nested groups. The header asks each top-level group for the chain of groups above a column.
 * It also uses the summed width of the columns under a group as the span that group is painted
 * over.
 */
package Util.Swing.Table.GroupableHeader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * Title spanning several columns of a GroupableTableHeader; it holds columns and other groups.
 */
public class ColumnGroup
{
	private final String _text;
	/** TableColumn and ColumnGroup children. */
	private final List<Object> _children = new ArrayList<>();

	public ColumnGroup(String text)
	{
		_text = text;
	}

	public String getText()
	{
		return _text;
	}

	public void add(TableColumn column)
	{
		_children.add(column);
	}

	public void add(ColumnGroup group)
	{
		_children.add(group);
	}

	/**
	 * Adds to path the groups leading to the column, this one first.
	 * @return true if the column is in this group
	 */
	boolean findPath(TableColumn column, List<ColumnGroup> path)
	{
		// Depth-first search with backtracking: this group is pushed before its children are
		// searched and popped again when none of them holds the column. Columns are matched by
		// identity, so the same TableColumn object as in the column model must have been added.
		path.add(this);
		for (Object child : _children)
		{
			if (child == column || (child instanceof ColumnGroup && ((ColumnGroup) child).findPath(column, path)))
				return true;
		}
		path.remove(path.size() - 1);
		return false;
	}

	/**
	 * Width of the columns of the group.
	 */
	int getWidth()
	{
		int width = 0;
		for (Object child : _children)
			width += child instanceof TableColumn ? ((TableColumn) child).getWidth() : ((ColumnGroup) child).getWidth();
		return width;
	}
}
