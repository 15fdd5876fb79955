/*
 * Gives callers a logical's failure modes, and getTrueFailureModes filters out the modes that have
 * no law.
 */
package Bool.Doc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A logical that fails through one or several failure modes.
 */
public interface WithFailureMode {

	Collection<FailureMode> getFailureModes();

	/**
	 * @return the failure modes that really carry a law, the forced ones (without law) left out.
	 */
	default List<FailureMode> getTrueFailureModes() {
		// A fresh list on each call, in the order of getFailureModes.
		List<FailureMode> res = new ArrayList<>();
		for (FailureMode fm : getFailureModes())
			if (fm.getLaw() != null)
				res.add(fm);
		return res;
	}
}
