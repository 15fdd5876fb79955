/*
 * Defines the fault tree link logical: data type 12, and cloning copies every property into a
 * fresh TLogLink.
 */
package Tree.Doc;

import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

/**
 * Link of a fault tree (data type 12): from an input (event or gate) to the gate it feeds.
 */
public class TLogLink extends LogLink {

	@Override
	public int getDataType() {
		return 12;
	}

	@Override
	public Logical clone() {
		TLogLink clone = new TLogLink();
		clone.copy(this);
		return clone;
	}
}
