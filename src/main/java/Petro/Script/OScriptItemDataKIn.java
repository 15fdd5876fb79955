/*
 * Resolves "kin" through OScriptItemDataKOut.values over the previous nodes, naming each link
 * variable with the upstream neighbour's getVarNameK called with this component.
 */
package Petro.Script;

import Cvt.Script.ScriptItemDataResolver;

import Petro.Doc.OComponentWithFlow;

/**
 * Script keyword "kin": the capacities simulated on the links arriving at a component, for each flow.
 */
public class OScriptItemDataKIn implements ScriptItemDataResolver
{
	public String getScriptCode()
	{
		return "kin";
	}

	public Object resolveScript(Object data)
	{
		return OScriptItemDataKOut.values(data, false, n -> n.getVarNameK((OComponentWithFlow) data));
	}
}
