/*
 * Model of an event-tree column header. One class serves all three column kinds, which differ only
 * by the data type given at construction; that type also picks the XML element name. A barrier
 * column reaches its law through its boolean reference, and that reference is all it writes as XML
 * content.
 */
package ETree.Doc;

import Bool.WithBooleanReference;

import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Column of an event tree: the initiating events' (data type 46), a barrier's (45, referring to
 * its law, "Boolref") or the sequences' (47).
 */
public class ELogColumn extends Logical implements WithBooleanReference {

	private final int _dataType;

	public ELogColumn(int dataType) {
		_dataType = dataType;
	}

	@Override
	public int getDataType() {
		return _dataType;
	}

	@Override
	public String getBaseName() {
		return "Col";
	}

	@Override
	public String getXMLKey() {
		// Any type other than 45 or 46 falls to "sequence-column", so 47 and any other value share
		// that key.
		return _dataType == 45 ? "barrier" : _dataType == 46 ? "init-column" : "sequence-column";
	}

	@Override
	public Logical clone() {
		// The clone is built with the same data type so that copy() lands on a column of the same
		// kind.
		ELogColumn clone = new ELogColumn(_dataType);
		clone.copy(this);
		return clone;
	}

	/** @return the law of the barrier of a barrier column, null for the others */
	public ELogBarrierLaw getBarrierLaw() {
		return (ELogBarrierLaw) getBooleanReference();
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		writeFLRessource(out, PROP_BOOLREF);
	}
}
