/*
 * Simulation variant of BTargetBloc: the target also keeps which simulated quantity it reads, and
 * both the engine variable name and the export label gain that quantity's prefix.
 */
package TalveVel.Computation;

import TalveVel.Doc.BBlocComputeHelper;

import Cvt.Logical.Logical;

/**
 * Result target of a bloc or a connector computed by simulation: its unavailability or its
 * unreliability ("UnAvail." or "UnReliab." before the name of the variable).
 */
public class BTargetBlocForMoca extends BTargetBloc
{
	/** The quantity simulated */
	public enum MocaVarType
	{
		UNAVAIL("UnAvail."), UNRELIAB("UnReliab.");

		private final String _prefix;

		private MocaVarType(String prefix)
		{
			_prefix = prefix;
		}

		public String getPrefix()
		{
			return _prefix;
		}
	}

	protected final MocaVarType _mocaType;

	public BTargetBlocForMoca(Logical log, String engineID, TargetType type, MocaVarType mocaType)
	{
		super(log, engineID, type);
		_mocaType = mocaType;
	}

	public MocaVarType getMocaVarType()
	{
		return _mocaType;
	}

	@Override
	public void updateEngineID()
	{
		// The name is built by BBlocComputeHelper from the prefix and the OUT test instead of the
		// variable getters the parent uses.
		_engineID = BBlocComputeHelper.getMocaVariableName(_logical, _mocaType.getPrefix(), _type == TargetType.OUT);
	}

	@Override
	public String getUserFriendlyExport()
	{
		// Example: an unreliability target on an output is labelled with UnReliab.Out. before the
		// name.
		return getUserName(_mocaType.getPrefix() + ((_type == TargetType.OUT) ? "Out." : ""));
	}
}
