/*
 * Text column of the "Desc" property. Both its editor and its change command come from
 * ModelTableLogUtils, and the value is read through the inherited property lookup.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import javax.swing.table.TableCellEditor;

/**
 * Description column of the logicals, edited in a multi-line dialog.
 */
public class ModelTableLogPropDesc extends ModelTableLogProp {

	public ModelTableLogPropDesc(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, "GLOBAL_DESCRIPTION", "Desc");
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// As a String column, typed text reaches the command unconverted, and isFindReplaceColumn
		// reports the column as searchable for find and replace.
		return String.class;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		return ModelTableLogUtils.getDescCellEditor(this, column);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		return ModelTableLogUtils.getDescModificationCommand(item, log);
	}
}
