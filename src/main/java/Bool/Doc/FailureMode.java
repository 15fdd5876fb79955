/*
 * Marks logicals carrying a failure law and gives them a default getLaw.
 */
package Bool.Doc;

import Cvt.Law.Law;
import Cvt.Logical.Logical;

/**
 * A way of failing that has its own law ("Law" property of the logical).
 */
public interface FailureMode {

	/** @return the law of the failure mode, null when it is forced (see ComputeBehavior). */
	default Law getLaw() {
		// Implementers must be Logicals, or this cast throws.
		return (Law) ((Logical) this).getProperty("Law");
	}
}
