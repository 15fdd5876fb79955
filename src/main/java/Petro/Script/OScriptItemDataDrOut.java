/*
 * Resolves "drout" through OScriptItemDataKOut.values over the next nodes, naming each link
 * variable with the downstream neighbour's getVarNameDr called with this component.
 */
package Petro.Script;

import Cvt.Script.ScriptItemDataResolver;

import Petro.Doc.OComponentWithFlow;

/**
 * Script keyword "drout": the demands simulated on the links leaving a component, for each flow.
 */
public class OScriptItemDataDrOut implements ScriptItemDataResolver
{
	public String getScriptCode()
	{
		return "drout";
	}

	public Object resolveScript(Object data)
	{
		return OScriptItemDataKOut.values(data, true, n -> n.getVarNameDr((OComponentWithFlow) data));
	}
}
