/*
 * addChild and removeChild update both sides, so each child's parent set mirrors the child sets of
 * its parents. The getters return the live sets, so editing them directly breaks that mirror.
 * LinkedHashSet keeps insertion order and ignores a duplicate link. The level is only stored here;
 * callers set it.
 */
package Risk.Computation.Struct3;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Node of the protection structure of a risk graph, as the simplifications rewrite it: its
 * parents and children, and its level (depth from the top).
 */
public class LopaNode3 {

	private final Set<LopaNode3> _parents = new LinkedHashSet<LopaNode3>();
	private final Set<LopaNode3> _childs = new LinkedHashSet<LopaNode3>();
	private int _level;

	public Set<LopaNode3> getParents() {
		return _parents;
	}

	public Set<LopaNode3> getChilds() {
		return _childs;
	}

	public int getLevel() {
		return _level;
	}

	public void setLevel(int level) {
		_level = level;
	}

	public boolean isLeaf() {
		return _childs.isEmpty();
	}

	/** Makes node a child of this node. */
	public void addChild(LopaNode3 node) {
		_childs.add(node);
		node._parents.add(this);
	}

	/** Cuts the link from this node to node. */
	public void removeChild(LopaNode3 node) {
		_childs.remove(node);
		node._parents.remove(this);
	}
}
