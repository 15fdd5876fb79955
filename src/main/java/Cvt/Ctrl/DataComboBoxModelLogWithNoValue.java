/*
 * Builds a logical combo model over one data type and gives it its no-value item right after the
 * base model is set up.
 */
package Cvt.Ctrl;

import Cvt.Logical.DataManager;

/**
 * Combo model of the logicals of a data type, with a first item for no value.
 */
public class DataComboBoxModelLogWithNoValue extends DataComboBoxModelLog
{
	static final long serialVersionUID = 1L;

	/**
	 * @param noValue the first item, standing for no value
	 */
	public DataComboBoxModelLogWithNoValue(DataManager data, int type, boolean listenManager, Object noValue)
	{
		super(data, listenManager, type);
		setNoValue(noValue);
	}
}
