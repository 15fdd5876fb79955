/*
 * Result target naming either the state variable or the output variable of a bloc or connector;
 * updateEngineID rereads the name from the logical for the chosen type, and the export label adds
 * "Out." for outputs.
 */
package TalveVel.Computation;

import Bool.Doc.DagVariable;
import Bool.Doc.WithOutVarNode;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Result target of a bloc or a connector: its state variable (the bloc failed) or its output
 * variable (the diagram failed up to it, "Out." + name).
 */
public class BTargetBloc extends CATargetLogical
{
	/** The variable of the node that the target stands for */
	public enum TargetType
	{
		STATE, OUT
	}

	protected final TargetType _type;

	public BTargetBloc(Logical log, String engineID, TargetType type)
	{
		super(log, engineID);
		_type = type;
	}

	public TargetType getTargetType()
	{
		return _type;
	}

	@Override
	public void updateEngineID()
	{
		// The logical has to be a WithOutVarNode for OUT and a DagVariable for STATE, or the cast
		// fails.
		_engineID = (_type == TargetType.OUT) ? ((WithOutVarNode) _logical).getOutVariableName()
				: ((DagVariable) _logical).getVariableName();
	}

	@Override
	public String getUserFriendlyExport()
	{
		return getUserName((_type == TargetType.OUT) ? "Out." : "");
	}
}
