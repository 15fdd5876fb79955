/*
 * getKind returns OExportCosts.RETAIL_PRICE instead of one of OExpLogBlocOutput's kinds, and
 * updateEngineID passes that key to getVarNameProd.
 */
package Petro.Computation;

import Cvt.Logical.Logical;

import Petro.Doc.OLogFlow;
import Petro.Export.OExportCosts;

/**
 * Value of the production of a flow at an output at its retail price, observed when the costs are
 * computed.
 */
public class CATargetOutputRetailPrice extends CATargetOutput
{
	public CATargetOutputRetailPrice(Logical output, OLogFlow flow, String engineID)
	{
		super(output, flow, engineID);
	}

	@Override
	protected String getKind()
	{
		return OExportCosts.RETAIL_PRICE;
	}
}
