/*
 * Enumerates the kinds of fault tree event; each kind's display name comes from the tree
 * resources, keyed by the constant's name.
 */
package Tree.Doc;

import Tree.Res.ResTree;

/**
 * Kind of a fault tree event, which gives the symbol drawn for it.
 */
public enum EventType {
	/** basic event: a circle */
	BASE,
	/** elementary event: a circle in a square */
	ELEM,
	/** undeveloped event: a diamond */
	UNDEVELOPED,
	/** house event (true or false by nature): a house */
	HOUSE,
	/** conditioning event: an ellipse */
	CONDITIONING;

	/** @return the user name of the kind */
	public String getDesc() {
		// Looks up the resource key made from the constant's name, so HOUSE reads
		// "EVENT_TYPE_HOUSE".
		return ResTree.getString("EVENT_TYPE_" + name());
	}

	@Override
	public String toString() {
		return getDesc();
	}
}
