/*
 * Shows a logical property as a Boolean column and turns each edit into a property change carrying
 * a CvtBool built from the edited value. Columns of this kind are offered to the batch modifier.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtBool;

/**
 * Check box column of a boolean property.
 */
public class ModelTableLogPropCvtBool extends ModelTableLogProp {

	public ModelTableLogPropCvtBool(ModelTableLogAbstract baseTableModel, String nameKey, String propKey) {
		super(baseTableModel, nameKey, propKey);
		setBatchable(true);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Boolean is the class for which JTable renders and edits cells as check boxes.
		return Boolean.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// A row without a logical gives null, not false.
		return log == null ? null : log.getBoolProperty(_propKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		return new CmdLogChgDataProperty(log.getDoc(), log, _propKey, new CvtBool(item));
	}
}
