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
 * Table of the geographic zones: name, ID, description and the components they hold.
 */
public class OModelTableZoneGeo extends ModelTableLog
{
	private static final String[] PROPS = { "Name", "ID", "Desc", "Logicals" };

	public OModelTableZoneGeo(Appl appl)
	{
		super(appl, 54);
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
		if (columnIndex == 3)
			return log.getFLProperty("Logicals").getFormatedText();
		return log.getProperty(PROPS[columnIndex]);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return columnIndex != 3;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		if (columnIndex == 0)
			return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
		if (columnIndex == 1)
			return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
		return new CmdLogChgDataProperty(log.getDoc(), log, PROPS[columnIndex], value);
	}
}
