/*
 * Read-only column delegate for a property referencing logicals. Each cell shows the property's
 * formatted text, or an empty string when getFLProperty returns null, and isCellEditable refuses
 * every cell.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * Column of a property naming several logicals (of one data type), shown as their names.
 */
public class OModelTableLogPropListLogs extends ModelTableLogProp
{
	public OModelTableLogPropListLogs(ModelTableLogAbstract model, String nameKey, String propKey, int dataType)
	{
		super(model, nameKey, propKey);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		FormatLogicals fl = getLogical(rowIndex).getFLProperty(_propKey);
		return fl == null ? "" : fl.getFormatedText();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
