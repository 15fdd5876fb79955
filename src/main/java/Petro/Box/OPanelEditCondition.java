/*
 * Specialises the line-set editor for condition sets. init shows an OConditionSet, and
 * getOConditionSet builds a fresh set from the current lines and expression without touching the
 * set given to init.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;

import Util.Exception.DialogException;

//----------------------------------------------------------------------------
/**
 * Edits conditions (OConditionSet): lines "variable op value" combined by an expression.
 */
public abstract class OPanelEditCondition extends OPanelEditDataSet
{
	//------------------------------------------------------------------------
	public void init(DataManager mng, Logical log, OConditionSet condSet, CmdArray otherCmds)
	{
		super.init(mng, log, condSet, otherCmds);
	}

	//------------------------------------------------------------------------
	/** @return new conditions made of the lines and the expression @throws DialogException on a wrong control */
	public OConditionSet getOConditionSet() throws DialogException
	{
		// A new object is returned on each call. If fillDataSet throws a DialogException, this set
		// is dropped and nothing is returned.
		OConditionSet set = new OConditionSet();
		fillDataSet(set);
		return set;
	}
}
//----------------------------------------------------------------------------
