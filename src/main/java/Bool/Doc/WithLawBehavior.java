/*
 * Reads the Behavior property of the implementing logical; implementers must be Logical
 * subclasses, because the default method casts this.
 */
package Bool.Doc;

import Cvt.Logical.Logical;

/**
 * A logical whose law may be bypassed: its "Behavior" property forces it to true or false.
 */
public interface WithLawBehavior {

	/** @return the behavior, DEFAULT when the property is not set. */
	default ComputeBehavior getBehavior() {
		Object val = ((Logical) this).getProperty("Behavior");
		// Any value of another type also falls back to DEFAULT.
		return val instanceof ComputeBehavior ? (ComputeBehavior) val : ComputeBehavior.DEFAULT;
	}
}
