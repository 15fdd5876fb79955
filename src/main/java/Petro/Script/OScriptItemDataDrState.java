/*
 * Resolves "state" by finding the variable named by getVarNameState in namespace 100 of the
 * simulator's net document, then returning its "Value" property.
 */
package Petro.Script;

import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemDataResolver;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.PetroManager;
import Petro.Simul.OSimulator;

/**
 * Script keyword "state": the state simulated of a component.
 */
public class OScriptItemDataDrState implements ScriptItemDataResolver
{
	public String getScriptCode()
	{
		return "state";
	}

	public Object resolveScript(Object data)
	{
		// Gives null for anything but a component with attributes, when the manager has no
		// simulator, or when the net has no such variable.
		if (!(data instanceof OComponentWithAttributs))
			return null;
		OComponentWithAttributs comp = (OComponentWithAttributs) data;
		OSimulator sim = ((PetroManager) comp.getDoc().getLogicalManager()).getSimulator();
		Logical var = (sim == null) ? null : sim.getQDoc().getLogicalManager().findByNamespace(100, comp.getVarNameState());
		return (var == null) ? null : var.getProperty("Value");
	}
}
