/*
 * Combo model whose items are the logicals themselves; when the base model has a no-value item, a
 * missing logical becomes that item.
 */
package Cvt.Ctrl;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/**
 * Combo model of the logicals of some data types whose items are the logicals themselves.
 */
public class DataComboBoxModelLog extends DataComboBoxModel
{
	static final long serialVersionUID = 1L;

	public DataComboBoxModelLog(DataManager data, boolean listenManager, int... type)
	{
		super(data, listenManager, type);
	}

	public DataComboBoxModelLog(DataManager data, int... type)
	{
		super(data, type);
	}

	/** @return the logical at the index, or the no-value item */
	@Override
	public Object getElementAt(int index)
	{
		Logical log = getLogicalAt(index);
		// Without a no-value item, a null logical is returned as null.
		return (log == null && _withNoValue) ? _noValue : log;
	}
}
