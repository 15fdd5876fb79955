/*
 * Resolves "kout" and holds the values helper that the drin, drout and kin resolvers also call.
 * Each caller supplies the direction and how a link variable is named. The helper walks the
 * neighbours in that direction and reads each link's variable from the simulator's net.
 */
package Petro.Script;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemDataResolver;

import Petri12.Doc.QLogTab;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroManager;
import Petro.Simul.OSimulator;

import java.util.List;
import java.util.function.Function;

/**
 * Script keyword "kout": the capacities simulated on the links leaving a component, for each
 * flow.
 */
public class OScriptItemDataKOut implements ScriptItemDataResolver
{
	public String getScriptCode()
	{
		return "kout";
	}

	public Object resolveScript(Object data)
	{
		return values(data, true, n -> ((OComponentWithFlow) data).getVarNameK(n));
	}

	/**
	 * @param out true for the links leaving the component, false for those arriving
	 * @param varName the name of the variable of the net for the component at the other end
	 * @return the values simulated on the links, one line a link, null outside a simulation
	 */
	static String values(Object data, boolean out, Function<OComponentWithFlow, String> varName)
	{
		// Returns null unless data is a node whose manager has a simulator; with no neighbours the
		// result is an empty string, not null.
		if (!(data instanceof LogNode))
			return null;
		LogNode node = (LogNode) data;
		OSimulator sim = ((PetroManager) node.getDoc().getLogicalManager()).getSimulator();
		if (sim == null)
			return null;
		StringBuilder sb = new StringBuilder();
		List<LogNode> others = out ? node.getNextNodes() : node.getPreviousNodes();
		for (LogNode other : others)
		{
			Logical log = sim.getQDoc().getLogicalManager().findByNamespace(100, varName.apply((OComponentWithFlow) other));
			// A table variable gives its simulated arguments instead of Value; a missing variable
			// prints as null.
			Object value = (log instanceof QLogTab) ? ((QLogTab) log).getArgsSimul() : (log == null) ? null : log.getProperty("Value");
			// Lines are joined by newlines with none trailing, e.g. two neighbours give "exportA :
			// v1\nexportB : v2".
			sb.append(sb.length() == 0 ? "" : "\n").append(other.getExport()).append(" : ").append(value);
		}
		return sb.toString();
	}
}
