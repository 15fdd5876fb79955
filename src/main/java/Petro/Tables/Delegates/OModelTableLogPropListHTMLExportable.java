/*
 * Column delegate for a collection property: the raw collection is the cell value, converted for
 * text to a comma-separated list of names. An edit replaces the whole collection through a
 * virtual-collections compiler command.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Column of a property holding a list of items (failures), shown as their names.
 */
public class OModelTableLogPropListHTMLExportable extends ModelTableLogProp
{
	public OModelTableLogPropListHTMLExportable(ModelTableLogAbstract model, String nameKey, String propKey, Class<?> itemClass)
	{
		super(model, nameKey, propKey);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return getLogical(rowIndex).getProperty(_propKey);
	}

	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx)
	{
		List<String> names = new ArrayList<String>();
		// A null or non-collection value gives an empty string. Each element must be a
		// LogPropParent whose "name" property is shown; e.g. items named A and B give "A, B".
		if (value instanceof Collection)
			for (Object o : (Collection<?>) value)
				names.add(String.valueOf(((Cvt.Logical.LogPropParent) o).getProperty("name")));
		return String.join(", ", names);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		return new CmdLogModifierVirtualCollectionsOParamCompiler(log.getDoc(), log, _propKey, (Collection<?>) item);
	}
}
