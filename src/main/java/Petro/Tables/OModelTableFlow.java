package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Res.ResPetro;

import Util.Exception.GrifException;

import Petro.Doc.OLogFlow;

import Util.Bean.CvtColor;

import javax.swing.table.TableCellEditor;

/**
 * Table of the flows of the document: name, ID, kind, colour and units.
 */
public class OModelTableFlow extends ModelTableLog
{
	private static final String[] PROPS = { "Name", "ID", "Type", "Color", "VolUnit", "TimeUnit" };

	public OModelTableFlow(Appl appl)
	{
		super(appl, 89);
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
		return column == 1 ? Long.class : column == 2 ? Object.class : column == 3 ? CvtColor.class : String.class;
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
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		if (columnIndex == 0)
			return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
		if (columnIndex == 1)
			return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
		return new CmdLogChgDataProperty(log.getDoc(), log, PROPS[columnIndex], columnIndex == 3 && value instanceof java.awt.Color && !(value instanceof CvtColor) ? new CvtColor((java.awt.Color) value) : value);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		return column == 2 ? ModelTableLogUtils.createEnumCombo(OLogFlow.FlowType.values()) : super.getColumnCellEditor(column);
	}
}
