/*
 * Constants table built from four delegates under fixed keys, in the order name, description,
 * value, dimension. Each index getter resolves its delegate by key and asks for that delegate's
 * first column, so the indexes follow this order and the delegates' column counts. The table is
 * sorted on the name column at first display.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.Delegates.ModelTableLogPropValue;

/**
 * Table of the constants (data type 101): name, description, value and dimension.
 */
public class ModelTableCst2 extends ModelTableLogWithDelegates implements BDDExportableTableModel {

	public static final String KEY_PROP_NAME = "PropName";
	public static final String KEY_PROP_DESC = "PropDesc";
	public static final String KEY_PROP_DIM = "PropDim";

	public ModelTableCst2(Appl appl) {
		super(appl, 101);
	}

	@Override
	protected void addDelegates() {
		addDelegate(KEY_PROP_NAME, new ModelTableLogPropName(this));
		addDelegate(KEY_PROP_DESC, new ModelTableLogPropDesc(this));
		// The value delegate is registered under its own TABLE_KEY, which getValueIdx reuses.
		addDelegate(ModelTableLogPropValue.TABLE_KEY, new ModelTableLogPropValue(this));
		addDelegate(KEY_PROP_DIM, new ModelTableLogDelegateDimension(this));
	}

	@Override
	public int getDefaultColSorted() {
		return getNameIdx();
	}

	@Override
	public int getNameIdx() {
		return getDelegateStartingIdx(getDelegate(KEY_PROP_NAME));
	}

	@Override
	public int getDescIdx() {
		return getDelegateStartingIdx(getDelegate(KEY_PROP_DESC));
	}

	@Override
	public int getValueIdx() {
		return getDelegateStartingIdx(getDelegate(ModelTableLogPropValue.TABLE_KEY));
	}

	@Override
	public int getDimIdx() {
		return getDelegateStartingIdx(getDelegate(KEY_PROP_DIM));
	}

	/**
	 * No unit column here; the tables that add one say where.
	 */
	@Override
	public int getUnitIdx() {
		// -1 marks a column this table does not have.
		return -1;
	}
}
