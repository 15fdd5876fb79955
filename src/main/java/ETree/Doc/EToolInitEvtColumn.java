/*
 * Header graphic for the initiating-events column; it adds only its XML type and a clone of the
 * same class to the base header.
 */
package ETree.Doc;

/**
 * Header of the column of the initiating events of an event tree.
 */
public class EToolInitEvtColumn extends EToolColumn {

	@Override
	public Object clone() {
		EToolInitEvtColumn clone = new EToolInitEvtColumn();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "init-column";
	}
}
