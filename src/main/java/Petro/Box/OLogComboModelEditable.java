/*
 * Combo box model over a fixed array of logicals that turns typed text into a logical.
 * setSelectedItem looks up the trimmed string by name in the DataManager for each stored type code
 * in turn and selects the first match. Otherwise it keeps the raw string, which
 * OPanelEditDataSet.getSelectedData later rejects unless it is empty or UNDEF.
 */
package Petro.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import javax.swing.DefaultComboBoxModel;

//----------------------------------------------------------------------------
/**
 * Combo model of some logicals where a name may be typed: the name selects the logical of that
 * name among the data types of the model, or stays as typed when there is none.
 */
public class OLogComboModelEditable extends DefaultComboBoxModel
{
	private final DataManager _mng;
	private final int[] _types;

	//------------------------------------------------------------------------
	public OLogComboModelEditable(DataManager mng, Logical[] logs, int[] types)
	{
		super(logs);
		_mng = mng;
		_types = types;
	}

	//------------------------------------------------------------------------
	/** @return the logical of that name among the types, null when none */
	public Logical getLogical(String name, int... types)
	{
		// Types are tried in the order given, so when a name exists under several types the
		// earliest type wins. With no types the result is always null. name must not be null,
		// since it is trimmed.
		for (int type : types)
		{
			Logical log = _mng.findByName(type, name.trim());
			if (log != null)
				return log;
		}
		return null;
	}

	//------------------------------------------------------------------------
	@Override
	public void setSelectedItem(Object anObject)
	{
		// Only strings are looked up; logicals and null go straight to the superclass.
		if (anObject instanceof String)
		{
			Logical log = getLogical((String) anObject, _types);
			if (log != null)
				anObject = log;
		}
		super.setSelectedItem(anObject);
	}
}
//----------------------------------------------------------------------------
