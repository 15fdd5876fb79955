/*
 * Declares the matrix logical, read and written under the XML key "matrix" with data type 200 and
 * base name M; getID narrows the long ID property to an int.
 */
package Markov.Doc;

import Cvt.Logical.Logical;

/**
 * Matrix of a Markov model (data type 200), known by its ID.
 */
public class MLogMatrix extends Logical
{
	@Override
	public int getDataType()
	{
		return 200;
	}

	@Override
	public String getBaseName()
	{
		return "M";
	}

	@Override
	public String getXMLKey()
	{
		return "matrix";
	}

	public int getID()
	{
		return getLongProperty(PROP_ID).intValue();
	}
}
