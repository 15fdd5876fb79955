/*
 * Conditions editor whose four-argument init always forwards to the five-argument init of
 * OPanelEditConditions with true as its last argument.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;

//----------------------------------------------------------------------------
/**
 * Conditions on the utilities a component needs to run: conditions on the components of both
 * sides, utilities included.
 */
public class OPanelEditConditionUtility extends OPanelEditConditions
{
	//------------------------------------------------------------------------
	@Override
	public void init(DataManager mng, Logical log, OConditionSet condSet, CmdArray otherCmds)
	{
		init(mng, log, condSet, otherCmds, true);
	}
}
//----------------------------------------------------------------------------
