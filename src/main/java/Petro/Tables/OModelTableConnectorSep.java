/*
 * Builds a connector table for data type 78 that shows only the six fixed columns of the bloc
 * tables.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the separators (sharing the flows of their input between their outputs).
 */
public class OModelTableConnectorSep extends OModelTableConnectorAbstract
{
	public OModelTableConnectorSep(Appl appl)
	{
		super(appl, 78);
	}
}
