package Petro.Tables;

import Cvt.Appl;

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
}
