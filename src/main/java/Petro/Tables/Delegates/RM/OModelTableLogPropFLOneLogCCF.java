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
 * Column of a property naming one common cause of failures, chosen among those of the document.
 */
public class OModelTableLogPropFLOneLogCCF extends ModelTableLogProp
{
	public OModelTableLogPropFLOneLogCCF(ModelTableLogAbstract model, String nameKey, String propKey)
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
		return ModelTableLogUtils.createLogComboEditor(getDataManager(), 82, true);
	}
}
