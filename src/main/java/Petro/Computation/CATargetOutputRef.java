/*
 * Same output and flow as CATargetOutput, but getKind returns REF, which updateEngineID passes to
 * getVarNameProd.
 */
package Petro.Computation;

import Cvt.Logical.Logical;

import Petro.Doc.OLogFlow;
import Petro.Export.Blocs.OExpLogBlocOutput;

/**
 * Reference production of a flow at an output (its reference profile).
 */
public class CATargetOutputRef extends CATargetOutput
{
	public CATargetOutputRef(Logical output, OLogFlow flow, String engineID)
	{
		super(output, flow, engineID);
	}

	@Override
	protected String getKind()
	{
		return OExpLogBlocOutput.REF;
	}
}
