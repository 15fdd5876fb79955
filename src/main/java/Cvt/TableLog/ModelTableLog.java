/*
 * Base for models that keep their data type in _type for subclass use. Several types are also
 * accepted, and only the first one is kept.
 */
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

	/** A table of several data types; _type is the first one. */
	public ModelTableLog(Appl appl, int... dataTypes) {
		super(appl, dataTypes);
		// An empty type list leaves _type at 0.
		_type = dataTypes.length > 0 ? dataTypes[0] : 0;
	}
}
