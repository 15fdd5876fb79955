/*
 * Joins FilterComposite filters by all or by any, consulting only the useful ones.
 */
package Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters joined together: an object must match all of them (association 0) or any of them
 * (association 1).
 */
public class Filters extends FilterComposite {
	private final List<FilterComposite> _filters = new ArrayList<FilterComposite>();
	private int _association = 0;

	/**
	 * A null filter is ignored.
	 */
	public void addFilter(FilterComposite filter) {
		if (filter != null)
			_filters.add(filter);
	}

	/**
	 * 0 to match all the filters, 1 to match any of them.
	 */
	public void setAssociation(int association) {
		_association = association;
	}

	@Override
	public boolean matchFilter(Object obj) {
		boolean all = _association == 0;
		for (FilterComposite filter : _filters) {
			// The first result that differs from the association decides. Under all, the first
			// false returns false; under any, the first true returns true. Any association other
			// than 0 acts as any.
			if (filter.isUseFull() && filter.matchFilter(obj) != all)
				return !all;
		}
		// When no filter decides, all keeps the object and any rejects it. This is also the result
		// when there are no useful filters.
		return all;
	}

	/**
	 * Useful as soon as one of the filters is.
	 */
	@Override
	public boolean isUseFull() {
		for (FilterComposite filter : _filters) {
			if (filter.isUseFull())
				return true;
		}
		return false;
	}
}
