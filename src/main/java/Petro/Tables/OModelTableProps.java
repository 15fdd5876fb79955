/*
 * Lists the logicals of one data type, with one column per property name given to the constructor,
 * in that order; each title comes from the key TABLEMODEL_ followed by the upper-cased name.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Res.ResPetro;

import Util.Exception.GrifException;

/**
 * Table of the logicals of one data type, a column for each of some of their properties: the
 * name first, the ID (a number) second.
 */
public abstract class OModelTableProps extends ModelTableLog
{
	/** the properties of the columns */
	private final String[] _props;

	protected OModelTableProps(Appl appl, int dataType, String... props)
	{
		super(appl, dataType);
		// The order of props is the column order; subclasses put Name at 0 and ID at 1, and
		// getValueAt and getPropModificationCommand rely on this.
		_props = props;
	}

	@Override
	public int getColumnCount()
	{
		return _props.length;
	}

	@Override
	public String getProperty(int column)
	{
		return _props[column];
	}

	@Override
	public String getColumnName(int column)
	{
		// For example, "VolUnit" gives the title key TABLEMODEL_VOLUNIT.
		return ResPetro.getString("TABLEMODEL_" + _props[column].toUpperCase());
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
		// Column 1 is always read as the ID, whatever name sits at index 1, and is widened to
		// Long.
		if (columnIndex == 1)
			return ((Number) log.getProperty("ID")).longValue();
		return log.getProperty(_props[columnIndex]);
	}

	/** @return the command giving the value to the property of the column, the name and the ID checked */
	protected CmdLogModifier getPropModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		if (columnIndex == 0)
			return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
		if (columnIndex == 1)
			return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
		// Other columns store the value as given, without conversion; subclasses convert first, as
		// the flow table does for colours.
		return new CmdLogChgDataProperty(log.getDoc(), log, _props[columnIndex], value);
	}
}
