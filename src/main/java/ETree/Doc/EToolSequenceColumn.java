/*
 * Header graphic for the sequences column; it adds only its XML type and a clone of the same class
 * to the base header.
 */
package ETree.Doc;

/**
 * Header of the column of the sequences of an event tree.
 */
public class EToolSequenceColumn extends EToolColumn {

	@Override
	public Object clone() {
		EToolSequenceColumn clone = new EToolSequenceColumn();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "sequence-column";
	}
}
