/*
 * A node of a result tree of a case analysis, giving its name, its parent and its part of the
 * result path.
 */
package Computation.Case;

/**
 * Node of a tree of the results of a case analysis: its name, its parent, and the part of the
 * result path (see CaseAnalysis.getCAResult) it stands for.
 */
public interface CAResultNode {
	String getNodeName();

	CAResultNode getParentNode();

	Object getPathValue();
}
