package Flex.Tables;

import Cvt.Appl;

import Petro.Tables.OModelTableConnectorAbstract;

/**
 * Table of the generic connectors of Flex (data type 69): name, ID, description, page, utility.
 */
public class UModelTableConnectorGeneric extends OModelTableConnectorAbstract
{
	public UModelTableConnectorGeneric(Appl appl)
	{
		super(appl, 69);
	}
}
