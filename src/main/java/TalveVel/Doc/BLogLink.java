/*
 * Bloc diagram link logical that only overrides the data type, returning 22.
 */
package TalveVel.Doc;

import Cvt.Logical.LogLink;

/**
 * Link of a bloc diagram (data type 22): it joins a bloc or a connector to the next one.
 */
public class BLogLink extends LogLink
{
	@Override
	public int getDataType()
	{
		return 22;
	}
}
