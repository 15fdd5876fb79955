/*
 * Lets a delegate table map a model column to a group. getGroupKey walks the groups, resolves each
 * delegate key to its delegate and starting column, and tests the column against that delegate's
 * range. Group builds a group's key list while registering the delegates on the table under keys
 * derived from the group key.
 */
package Cvt.TableLog.GroupableCol;

import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Table of delegates whose columns are grouped under titles: each group lists the keys of its
 * delegates.
 */
public interface ModelTableLogWithDelegateWithGroupedCol {

	/** groups by key (a resource key of the title), in display order */
	Map<String, List<String>> getGroups();

	ModelTableLogDelegateInterface getDelegate(String key);

	int getDelegateStartingIdx(ModelTableLogDelegateInterface delegate);

	/**
	 * @return the key of the group of a model column, null if in no group
	 */
	default String getGroupKey(int modelColIdx) {
		for (Map.Entry<String, List<String>> grp : getGroups().entrySet()) {
			if (grp.getValue() == null)
				continue;
			for (String key : grp.getValue()) {
				ModelTableLogDelegateInterface delegate = getDelegate(key);
				int start = delegate == null ? -1 : getDelegateStartingIdx(delegate);
				// A delegate covers start through start + column count - 1; for example, starting
				// at 3 with 2 columns it covers 3 and 4. A missing delegate or a negative start is
				// skipped, and the first matching group in map order wins.
				if (start >= 0 && modelColIdx >= start && modelColIdx < start + delegate.getColumnCount())
					return grp.getKey();
			}
		}
		return null;
	}

	default boolean isGrouped(int modelColIdx) {
		return getGroupKey(modelColIdx) != null;
	}

	default String getGroupName(String groupKey) {
		return ResCvt.getString(groupKey);
	}

	/**
	 * Group of delegates: adding a delegate adds it to the table too.
	 */
	class Group extends ArrayList<String> {
		private final ModelTableLogWithDelegates _model;
		private final String _key;

		public Group(ModelTableLogWithDelegates model, String key) {
			_model = model;
			_key = key;
		}

		public String getKey() {
			return _key;
		}

		public void addDelegate(ModelTableLogDelegateInterface delegate) {
			// Keys are the group key, "#" and the position, read from size() before the add:
			// "G#0", then "G#1".
			String key = _key + "#" + size();
			_model.addDelegate(key, delegate);
			add(key);
		}
	}
}
