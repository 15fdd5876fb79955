/*
 * Logical model of connector nodes, data type 21, sharing one global action object for that type.
 * The name base depends on how many inputs are needed. getConvergence classifies a connector from
 * its counts of previous and next nodes.
 */
package Cvt.Bloc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Logical.LogNode;

/**
 * Connector of a bloc diagram (data type 21): it joins several inputs (K of N) or splits to
 * several outputs.
 */
public abstract class LogConnect extends LogNode
{
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(21);

	public static GlobalActionType getGlobalAction()
	{
		return _globalAction;
	}

	/** @return the base of the names of connectors needing K inputs ("C" when K > 1) */
	public static String getBaseName(int K)
	{
		return (K > 1) ? "C" : "N";
	}

	@Override
	public int getDataType()
	{
		return 21;
	}

	/**
	 * @return 1 for a divergent connector (several outputs), -1 for a convergent one (several
	 *         inputs, one output), 0 otherwise
	 */
	public int getConvergence()
	{
		// Outputs are tested first, so a node with 2 inputs and 2 outputs gives 1.
		if (getCountNext() > 1)
			return 1;
		return (getCountPrev() > 1) ? -1 : 0;
	}
}
