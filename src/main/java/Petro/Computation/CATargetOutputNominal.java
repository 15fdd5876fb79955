/*
 * Same output and flow as CATargetOutput, but getKind returns NOMINAL, which updateEngineID passes
 * to getVarNameProd.
 */
package Petro.Computation;

import Cvt.Logical.Logical;

import Petro.Doc.OLogFlow;
import Petro.Export.Blocs.OExpLogBlocOutput;

/**
 * Nominal production of a flow at an output (every component available).
 */
public class CATargetOutputNominal extends CATargetOutput
{
	public CATargetOutputNominal(Logical output, OLogFlow flow, String engineID)
	{
		super(output, flow, engineID);
	}

	@Override
	protected String getKind()
	{
		return OExpLogBlocOutput.NOMINAL;
	}
}
