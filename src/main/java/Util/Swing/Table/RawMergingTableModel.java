/*
 * Maps each merged column to one source model by walking the models in order, subtracting each
 * one's column count until the index falls inside a model. The row count is that of the tallest
 * model.
 */
package Util.Swing.Table;

import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The columns of several models side by side, rows matched by their index only: a model shorter
 * than the others leaves its cells empty below its last row.
 */
public class RawMergingTableModel extends AbstractTableModel
{
	private final List<TableModel> _models;

	public RawMergingTableModel(List<TableModel> models)
	{
		_models = models;
	}

	@Override
	public int getRowCount()
	{
		int count = 0;
		for (TableModel model : _models)
			count = Math.max(count, model.getRowCount());
		return count;
	}

	@Override
	public int getColumnCount()
	{
		int count = 0;
		for (TableModel model : _models)
			count += model.getColumnCount();
		return count;
	}

	@Override
	public String getColumnName(int column)
	{
		for (TableModel model : _models)
		{
			if (column < model.getColumnCount())
				return model.getColumnName(column);
			// For example, with models of 2 and 3 columns, merged column 3 skips the first model
			// (3-2=1) and reads column 1 of the second.
			column -= model.getColumnCount();
		}
		// An index past all the models has no name.
		return null;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		for (TableModel model : _models)
		{
			if (column < model.getColumnCount())
				return model.getColumnClass(column);
			column -= model.getColumnCount();
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		for (TableModel model : _models)
		{
			if (column < model.getColumnCount())
				return row < model.getRowCount() ? model.getValueAt(row, column) : null;
			column -= model.getColumnCount();
		}
		return null;
	}
}
