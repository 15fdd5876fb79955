package Petro.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;

import Petro.Res.ResPetro;

/**
 * Table of the costs of the production: name, ID and description; a cost and its periods are
 * edited in its box (OCmdEditLogCost).
 */
public class OModelTableCost extends ModelTableLog
{
	private static final String[] PROPS = { "Name", "ID", "Desc" };

	public OModelTableCost(Appl appl)
	{
		super(appl, 94);
	}

	@Override
	public int getColumnCount()
	{
		return PROPS.length;
	}

	@Override
	public String getProperty(int column)
	{
		return PROPS[column];
	}

	@Override
	public String getColumnName(int column)
	{
		return ResPetro.getString("TABLEMODEL_" + PROPS[column].toUpperCase());
	}

	@Override
	public Class getColumnClass(int column)
	{
		return column == 1 ? Long.class : String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		if (columnIndex == 1)
			return ((Number) log.getProperty("ID")).longValue();
		return log.getProperty(PROPS[columnIndex]);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
