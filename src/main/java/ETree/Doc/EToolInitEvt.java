/*
 * Graphic of an initiating event: a standard event-tree box that only names its XML type and
 * clones itself.
 */
package ETree.Doc;

/**
 * Initiating event of an event tree, at the left of its tree.
 */
public class EToolInitEvt extends EToolNode {

	@Override
	public Object clone() {
		EToolInitEvt clone = new EToolInitEvt();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "init-event";
	}
}
