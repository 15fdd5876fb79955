/*
 * Gives the links of a production diagram their own data type and a clone of the same class.
 */
package Petro.Doc;

import Cvt.Logical.LogLink;

/**
 * Link of a production diagram (data type 22): the flows go from its source to its destination.
 */
public class OLogLink extends LogLink
{
	@Override
	public int getDataType()
	{
		return 22;
	}

	@Override
	public OLogLink clone()
	{
		// The clone is built as an OLogLink rather than through the parent's clone, so it keeps
		// data type 22.
		OLogLink clone = new OLogLink();
		clone.copy(this);
		return clone;
	}
}
