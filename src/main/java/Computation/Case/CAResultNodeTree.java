/*
 * A result tree node that has child nodes.
 */
package Computation.Case;

import java.util.List;

/**
 * Node of a result tree holding other nodes.
 */
public abstract class CAResultNodeTree implements CAResultNode {
	public abstract List<CAResultNode> getSubNode();
}
