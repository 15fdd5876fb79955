package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Tables.OModelTableBlocAbstract;

import javax.swing.table.TableCellEditor;

/**
 * Column of the machine whose capacity is the reference of a relative capacity.
 */
public class OModelTableLogPropRelToSpec extends ModelTableLogProp
{
	public OModelTableLogPropRelToSpec(ModelTableLogAbstract model)
	{
		super(model, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_SPEC_COMP", "NkSpecComp");
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		FormatLogicals fl = getLogical(rowIndex).getFLProperty(_propKey);
		return fl == null ? null : fl.getFirstLogical();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		return OModelTableBlocAbstract.createComponentModifier(log.getDoc(), log, item, _propKey);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		return ModelTableLogUtils.createLogComboEditor(getDataManager(), 80, true);
	}
}
