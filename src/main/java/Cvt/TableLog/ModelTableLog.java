package Cvt.TableLog;

import Cvt.Appl;

/**
 * Logical table whose columns are written in the subclass itself (no delegate).
 */
public abstract class ModelTableLog extends ModelTableLogDocListener {

	/** data type of the listed logicals */
	protected int _type;

	public ModelTableLog(Appl appl, int dataType) {
		super(appl, dataType);
		_type = dataType;
	}
}
