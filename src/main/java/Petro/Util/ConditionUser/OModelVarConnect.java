/*
 * Variable paired with a destination node. The no-arg constructor leaves the node null until
 * setDestComponent is called.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.LogNode;

/**
 * Variable of the connection of a connector towards another component ("dest").
 */
public class OModelVarConnect extends OModelVar
{
	private LogNode _dest;

	public OModelVarConnect()
	{
	}

	public OModelVarConnect(String var, int flowIdx, LogNode dest)
	{
		super(var, flowIdx);
		_dest = dest;
	}

	public LogNode getDestComponent()
	{
		return _dest;
	}

	public void setDestComponent(LogNode dest)
	{
		_dest = dest;
	}
}
