/*
 * Unlike the other targets, this one keeps no suffix. Its engine ID is rebuilt from the output,
 * the flow and the kind given by getKind. Subclasses override getKind alone to point at other
 * variables of the same output and flow.
 */
package Petro.Computation;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.Blocs.OExpLogBlocOutput;

/**
 * Production of a flow at an output, observed by the computation.
 */
public class CATargetOutput extends CATargetLogical
{
	protected final OLogFlow _flow;

	public CATargetOutput(Logical output, OLogFlow flow, String engineID)
	{
		super(output, engineID);
		_flow = flow;
	}

	public OLogFlow getFlow()
	{
		return _flow;
	}

	/** @return the kind of production (OExpLogBlocOutput.PROD, NOMINAL, REF) */
	protected String getKind()
	{
		return OExpLogBlocOutput.PROD;
	}

	@Override
	public void updateEngineID()
	{
		// The output logical must be an OComponentWithFlow, or this cast fails.
		_engineID = OExpLogBlocOutput.getVarNameProd((OComponentWithFlow) _logical, getKind(), _flow);
	}

	@Override
	public String getTargetName()
	{
		// Adding the flow's export name keeps targets on the same output apart. For example, a
		// base name X and flow "Gas" give "X (Gas)".
		return super.getTargetName() + " (" + _flow.getExport() + ")";
	}
}
