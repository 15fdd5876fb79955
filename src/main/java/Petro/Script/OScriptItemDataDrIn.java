/*
 * Resolves "drin" by calling OScriptItemDataKOut.values over the previous nodes, naming each link
 * variable with this component's getVarNameDr called on the upstream neighbour.
 */
package Petro.Script;

import Cvt.Script.ScriptItemDataResolver;

import Petro.Doc.OComponentWithFlow;

/**
 * Script keyword "drin": the demands simulated on the links arriving at a component, for each flow.
 */
public class OScriptItemDataDrIn implements ScriptItemDataResolver
{
	public String getScriptCode()
	{
		return "drin";
	}

	public Object resolveScript(Object data)
	{
		return OScriptItemDataKOut.values(data, false, n -> ((OComponentWithFlow) data).getVarNameDr(n));
	}
}
