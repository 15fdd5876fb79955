/*
 * Base of the columns referencing one logical. The cell holds the first logical of the property,
 * and edits come from createComponentModifier. The combo editor lists the document's logicals of
 * the data type each subclass fixes in its constructor.
 */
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
 * Column of a property naming one logical, chosen among those of a data type of the document.
 */
public abstract class OModelTableLogPropFLOneLog extends ModelTableLogProp
{
	/** data type of the logicals offered */
	private final int _dataType;

	protected OModelTableLogPropFLOneLog(ModelTableLogAbstract model, String nameKey, String propKey, int dataType)
	{
		super(model, nameKey, propKey);
		_dataType = dataType;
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
		// Only the first logical is shown, and the cell is null when getFLProperty returns null.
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
		// A fresh combo editor is built from the table's data manager on each call, restricted to
		// _dataType.
		return ModelTableLogUtils.createLogComboEditor(getDataManager(), _dataType, true);
	}
}
