/*
 * Gathers the graphs and logicals picked for one action, each in the order it was first added.
 * Adding the same object twice has no effect.
 */
package Cvt;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A selection of graphs and logicals of a document, gathered for an action on them.
 */
public class SelectAction {

	/**
	 * LinkedHashSet keeps the first-added order and ignores duplicates.
	 */
	private final Set<ToolGraph> _graphs = new LinkedHashSet<ToolGraph>();

	private final Set<Logical> _logicals = new LinkedHashSet<Logical>();

	public void addSelect(ToolGraph graph) {
		_graphs.add(graph);
	}

	public void addSelect(Logical log) {
		_logicals.add(log);
	}

	/** @return the graphs selected, in selection order */
	public Set<ToolGraph> getGraphs() {
		// Returns the live set, so changes made by the caller change this selection.
		return _graphs;
	}

	/** @return the logicals selected, in selection order */
	public Set<Logical> getLogicals() {
		return _logicals;
	}
}
