/*
 * Gives some columns of a logical table while borrowing the rows of a base model. Row lookups and
 * the row count are forwarded to that model, and the data manager is taken from it once, at
 * construction. Subclasses supply only the column side, indexed from 0 within the delegate.
 */
package Cvt.TableLog.Delegates;

import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Some columns of a logical table, shown by a ModelTableLogWithDelegates: the rows are those of
 * the base table model, the column indexes are local to the delegate.
 */
public abstract class ModelTableLogDelegate extends ModelTableLogAbstract {

	/**
	 * Model that owns the rows; every row question is answered by it.
	 */
	protected ModelTableLogAbstract _baseTableModel;

	public ModelTableLogDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel.getAppl());
		_baseTableModel = baseTableModel;
		// Copied once here, so a later setDataManager on the base model does not reach this
		// delegate unless it is set here too.
		_dataManager = baseTableModel.getDataManager();
	}

	public ModelTableLogAbstract getBaseTableModel() {
		return _baseTableModel;
	}

	@Override
	public Logical getLogical(int row) {
		return _baseTableModel.getLogical(row);
	}

	@Override
	public int indexOf(Logical log) {
		return _baseTableModel.indexOf(log);
	}

	@Override
	public int getRowCount() {
		return _baseTableModel.getRowCount();
	}
}
