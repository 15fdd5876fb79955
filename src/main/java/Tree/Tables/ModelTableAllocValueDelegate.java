/*
 * Read-only form of the target value column, bound to "AllocValue" with its own header key;
 * display and value conversion come from the parent delegate, but no cell can be edited.
 */
package Tree.Tables;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Column of the value allocated to the events and gates by the target value computation
 * ("AllocValue"); it is not edited by hand.
 */
public class ModelTableAllocValueDelegate extends ModelTableTargetValueDelegate {

	public ModelTableAllocValueDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, "DLG_ALLOCATED_VALUE", "AllocValue");
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
