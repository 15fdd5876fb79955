/*
 * Shows a numeric property of each row's logical as a Long column, and writes an edit back as a
 * CvtLong property through an undoable change command.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Cvt.Cmd.CmdLogChgDataProperty;

import Util.Bean.CvtLong;

/**
 * Column of the level of the group a relative capacity refers to (-1 for the machines named).
 */
public class OModelTableLogPropRelTo extends ModelTableLogProp
{
	public OModelTableLogPropRelTo(ModelTableLogAbstract model, String nameKey, String propKey)
	{
		super(model, nameKey, propKey);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return Long.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object value = getLogical(rowIndex).getProperty(_propKey);
		// Any Number stored, for example an Integer 2, is widened to the Long 2 to match
		// getColumnClass; a missing property shows as an empty cell.
		return value == null ? null : ((Number) value).longValue();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		// The item must be a non-null Number, since its long value is wrapped in a new CvtLong.
		return new CmdLogChgDataProperty(log.getDoc(), log, _propKey, new CvtLong(((Number) item).longValue()));
	}
}
