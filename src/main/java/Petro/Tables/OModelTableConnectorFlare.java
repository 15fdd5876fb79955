/*
 * Builds a connector table for data type 79 that shows only the six fixed bloc columns.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the connectors to the flares.
 */
public class OModelTableConnectorFlare extends OModelTableConnectorAbstract
{
	public OModelTableConnectorFlare(Appl appl)
	{
		super(appl, 79);
	}
}
