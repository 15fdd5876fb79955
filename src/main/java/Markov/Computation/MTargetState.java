/*
 * Names a Markov state for the engine. The name used for matching is the stored engine ID itself,
 * which updateEngineID works out again from the state's document through its compute helper.
 */
package Markov.Computation;

import Markov.Doc.MLogNode;
import Markov.Doc.MNetComputeHelper;
import Markov.Doc.MNetManager;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Result target of a state of a Markov graph, known by its name for the engine (with the name of
 * its page when the document has several pages, where one state name is on each page).
 */
public class MTargetState extends CATargetLogical
{
	public MTargetState(Logical state, String engineID)
	{
		super(state, engineID);
	}

	@Override
	public String getTargetName()
	{
		return _engineID;
	}

	@Override
	public void updateEngineID()
	{
		// With no logical or no document, the previous engine ID is kept. Otherwise the casts
		// require a Markov net manager, its Markov compute helper and an MLogNode state.
		if (_logical != null && _logical.getDoc() != null)
			_engineID = ((MNetComputeHelper) ((MNetManager) _logical.getDoc().getLogicalManager()).getComputeHelper()).getEngineName((MLogNode) _logical);
	}
}
