/*
 * Mixin for logicals that find a BooleanReference among the logicals attached to their Boolref
 * property; references are allowed unless an implementer overrides the check.
 */
package Bool;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

/**
 * A logical that may take its boolean value from another element: the first logical of its
 * "Boolref" property, a BooleanReference.
 */
public interface WithBooleanReference {

	String PROP_BOOLREF = "Boolref";

	/** @return the element referred to, null when there is none. */
	default BooleanReference getBooleanReference() {
		// The cast assumes every implementer is a Logical; any other implementer fails here with a
		// ClassCastException.
		FormatLogicals fl = ((Logical) this).getFLProperty(PROP_BOOLREF);
		if (fl == null)
			return null;
		// The first attached BooleanReference in attachment order wins; attached logicals of other
		// kinds are skipped.
		for (Logical log : fl.getAttachedLogicals())
			if (log instanceof BooleanReference)
				return (BooleanReference) log;
		return null;
	}

	/**
	 * @param msg receives the reason of a refusal.
	 * @return true when this logical may refer to another element.
	 */
	default boolean isReferenceAllowed(StringBuffer msg) {
		return true;
	}
}
