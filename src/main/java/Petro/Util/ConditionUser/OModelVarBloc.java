/*
 * Block variable whose description depends on whether its name matches an output flow constant.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;

/**
 * Variable of the model of a bloc that conditions may use ("K[2]", "state"...).
 */
public class OModelVarBloc extends OModelVar
{
	public OModelVarBloc()
	{
	}

	public OModelVarBloc(String var, int flowIdx)
	{
		super(var, flowIdx);
	}

	/** A variable that is not a flow (Ak, state...) is shown by its code. */
	@Override
	public String getDesc(Logical o)
	{
		// Only a name equal to an OutputFlow constant's name gets the parent's description; any
		// other name shows its code.
		for (OComponentWithFlow.OutputFlow flow : OComponentWithFlow.OutputFlow.values())
			if (flow.name().equals(getVar()))
				return super.getDesc(o);
		return getCode();
	}
}
