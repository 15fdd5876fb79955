/*
 * Serves as the base for connector tables: it reuses the bloc columns and widens the set of data
 * types whose changes reach a table.
 */
package Petro.Tables;

import Cvt.Appl;

import Petro.Doc.PetroManager;

import java.util.Arrays;

/**
 * Table of connectors (data type 21: every connector), the subclass telling which ones it shows;
 * the separators and the flares connectors have their own.
 */
public abstract class OModelTableConnectorAbstract extends OModelTableBlocAbstract
{
	public OModelTableConnectorAbstract(Appl appl)
	{
		this(appl, 21);
	}

	protected OModelTableConnectorAbstract(Appl appl, int type)
	{
		super(appl, type);
	}

	/** @param cols the columns of the properties after the 6 first (OModelTableBlocAbstract) */
	protected OModelTableConnectorAbstract(Appl appl, int type, String[][] cols)
	{
		super(appl, type, cols);
	}

	/** A connector of any kind added or removed changes the table of every connector. */
	@Override
	public boolean isTypeForMe(int dataType)
	{
		// Only a table built with type 21 also answers for every type in
		// PetroManager.getConnectorTypes(); tables built with another type, such as 78 or 79, keep
		// only the base test.
		return super.isTypeForMe(dataType) || (_type == 21 && Arrays.stream(PetroManager.getConnectorTypes()).anyMatch(t -> t == dataType));
	}
}
