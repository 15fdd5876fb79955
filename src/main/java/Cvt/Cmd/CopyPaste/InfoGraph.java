/*
 * Holds the record for one copied graphic, filled by InfoSelect at copy time and read by the
 * paste: clones of the graphic and its logical, the record of its parent group, and the pasted
 * graphic set by the paste. _copied is set by InfoSelect and read through copy().
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

/**
 * One graphic of a copied selection: its copy taken at copy time, its logical (the original, a
 * key for the paste, and a copy), and the graphic the last paste made from it.
 */
public class InfoGraph {

	/** the copied graphic */
	public final ToolGraph _graph;

	/** copy of the graphic taken when copying */
	public final ToolGraph _copy;

	/** logical of the graphic, null for a graphic without its own logical */
	public final Logical _log;

	/** copy of the logical taken when copying */
	public final Logical _logCopy;

	/** the copied group holding this graphic, null on the page */
	public final InfoGraph _parent;

	/** graphic made from this one by the paste */
	public ToolGraph _son;

	/** false when the graphic is not pasted (a link whose ends are not both copied) */
	boolean _copied = true;

	public InfoGraph(ToolGraph graph, Logical log, InfoGraph parent) {
		_graph = graph;
		// Clones taken now so that edits made after the copy do not reach the paste.
		_copy = (ToolGraph) graph.clone();
		_log = log;
		_logCopy = (log == null) ? null : log.clone();
		_parent = parent;
	}

	/** @return true when the graphic is pasted */
	public boolean copy() {
		// Links whose two ends were not both copied answer false.
		return _copied;
	}
}
