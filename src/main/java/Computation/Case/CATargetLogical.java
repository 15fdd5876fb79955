/*
 * Target tied to a logical of the model, which it names by the logical's Name property.
 * isConnected tells whether that logical is still in its document's model.
 */
package Computation.Case;

import Cvt.Logical.Logical;

/**
 * Target standing for a logical of the model.
 */
public abstract class CATargetLogical extends CATarget {
	protected Logical _logical;

	public CATargetLogical(Logical logical, String engineID) {
		super(engineID);
		_logical = logical;
	}

	public Logical getLogical() {
		return _logical;
	}

	/** @return true while the logical is in the model of its document */
	public boolean isConnected() {
		// Connected only while the logical, its document and the data manager's hold on the
		// logical all exist.
		return _logical != null && _logical.getDoc() != null && _logical.getDoc().getLogicalManager().containsData(_logical);
	}

	/** @return the name of the logical */
	@Override
	public String getTargetName() {
		// Without a logical the engine name is used; a missing Name property is shown as the text
		// "null" by String.valueOf.
		return _logical == null ? _engineID : String.valueOf(_logical.getProperty("Name"));
	}

	@Override
	public String getUserFriendlyExport() {
		return getUserName("");
	}

	/** @return the name of the logical for the user, after the prefix */
	protected String getUserName(String prefix) {
		// Subclasses pass a prefix; the default export passes an empty one.
		return prefix + getTargetName();
	}
}
