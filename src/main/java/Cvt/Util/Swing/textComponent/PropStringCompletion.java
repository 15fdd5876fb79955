/*
 * Collects for completion the non-empty text values that the logicals of one data type hold under
 * the given property keys.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Swing.textComponent.TextCompletionProvider;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Completion with the values already given to some text properties of the logicals of a type.
 */
public class PropStringCompletion implements TextCompletionProvider {

	private final DataManager _mng;
	private final int _dataType;
	private final String[] _propKeys;

	public PropStringCompletion(DataManager mng, int dataType, String[] propKeys) {
		_mng = mng;
		_dataType = dataType;
		_propKeys = propKeys;
	}

	@Override
	public Collection<Object> getCompletionList() {
		// A sorted set returns values in order and keeps a value used by several logicals or keys
		// once, e.g. "Pump" under two keys of three logicals is a single entry.
		TreeSet<Object> values = new TreeSet<Object>();
		// With no manager the result is an empty set, never null.
		if (_mng == null)
			return values;
		Iterator<? extends Logical> it = _mng.iterator(_dataType);
		while (it.hasNext()) {
			Logical log = it.next();
			for (String key : _propKeys) {
				Object value = log.getProperty(key);
				if (value instanceof String && !((String) value).isEmpty())
					values.add(value);
			}
		}
		return values;
	}
}
