package Risk.Computation.Algo3;

import Risk.Computation.Struct3.LopaNode3;

/**
 * Rewriting of the protection structure under a node.
 */
public interface StructSimplification {

	/**
	 * Applies the rewriting once under node (child of parent), above the level given.
	 * @return true when the structure was changed
	 */
	boolean apply(LopaNode3 parent, LopaNode3 node, int level);
}
