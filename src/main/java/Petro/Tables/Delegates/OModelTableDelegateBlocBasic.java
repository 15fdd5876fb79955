/*
 * Table delegate of four columns backed by the parallel PROPS and KEYS arrays. Reads go through
 * the row's logical, and edits go through ModelTableLogUtils commands chosen by column.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

/**
 * Columns of the name, ID, automatic name and description of the components.
 */
public class OModelTableDelegateBlocBasic extends ModelTableLogDelegate
{
	/**
	 * A column index selects the same slot in both arrays: 0 Name, 1 ID, 2 AutoName, 3 Desc.
	 */
	private static final String[] PROPS = { "Name", "ID", "AutoName", "Desc" };
	private static final String[] KEYS = { "GLOBAL_NAME", "GLOBAL_ID", "GLOBAL_AUTONAME", "GLOBAL_DESC" };

	public OModelTableDelegateBlocBasic(ModelTableLogAbstract model)
	{
		super(model);
	}

	@Override
	public int getColumnCount()
	{
		return PROPS.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return ResCvt.getString(KEYS[column]);
	}

	@Override
	public String getProperty(int column)
	{
		return PROPS[column];
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		// ID is declared Long and AutoName Boolean, and getValueAt converts its values to match;
		// the other columns are strings.
		return column == 1 ? Long.class : column == 2 ? Boolean.class : String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		switch (columnIndex)
		{
		case 1:
			// The stored ID may be any Number; longValue turns it into the Long the column
			// declares.
			return ((Number) log.getProperty("ID")).longValue();
		case 2:
			return log.getBoolProperty("AutoName");
		default:
			return log.getProperty(PROPS[columnIndex]);
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Every column, ID included, can be edited.
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException
	{
		// Column 3 falls to the default branch and gets the description command.
		switch (c)
		{
		case 0:
			return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
		case 1:
			return ModelTableLogUtils.getNodeIDModificationCommand(item, log);
		case 2:
			return ModelTableLogUtils.getNodeAutoNameModificationCommand(item, log);
		default:
			return ModelTableLogUtils.getDescModificationCommand(item, log);
		}
	}
}
