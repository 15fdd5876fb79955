/*
 * Shows a text property of each row's logical under a fixed title key, and turns an edit of the
 * cell into an undoable property-change command on that logical.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Cvt.Cmd.CmdLogChgDataProperty;

/**
 * Column of the file of the model of a machine.
 */
public class OModelTableLogPropFile extends ModelTableLogProp
{
	public OModelTableLogPropFile(ModelTableLogAbstract model, String propKey)
	{
		super(model, "TABLEMODEL_ROTATINGMACHINE_FILE", propKey);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return getLogical(rowIndex).getProperty(_propKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		// An empty or null entry is stored as null rather than as an empty string, so clearing the
		// cell removes the value; any other object is stored by its toString() text.
		return new CmdLogChgDataProperty(log.getDoc(), log, _propKey, item == null || item.toString().isEmpty() ? null : item.toString());
	}
}
